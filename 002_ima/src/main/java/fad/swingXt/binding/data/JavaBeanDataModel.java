/*
 * Exposes one Java bean as a single-record data model, with a field for each bean property found
 * by introspection. Values are read and written through the properties' getter and setter methods
 * by reflection. A property change listener is kept on the current bean, so bean changes are
 * reported as value changes. Replacing the bean moves that listener and announces every field as
 * changed.
 */
package fad.swingXt.binding.data;

import fad.util.Assert;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public
class JavaBeanDataModel extends Data_model_base
{

	private final BeanInfo info;
	private final Class beanClass;
	private final EventHandler eventHandler=new EventHandler();
	/**
	 * May be null; records then read null and ignore writes.
	 */
	private Object bean;

	public JavaBeanDataModel( Class bean_class )
	throws IntrospectionException
	{
		this(bean_class, null);
	}

	public JavaBeanDataModel( Object bean )
	throws IntrospectionException
	{
		this( bean.getClass(), bean );
	}

	public JavaBeanDataModel( Class beanClass, Object bean )
	throws IntrospectionException
	{
		super();
		this.beanClass = beanClass;
		this.bean = bean;
		this.info = Introspector.getBeanInfo(beanClass);

		// With a null bean, invoke has no target and the exception is only logged; setJavaBean
		// attaches the listener later.
		for ( EventSetDescriptor eventSet : info.getEventSetDescriptors())
			if ( "propertyChange".equals(eventSet.getName()))
			{
				Method addListenerMethod = eventSet.getAddListenerMethod();
				try
				{
					addListenerMethod.invoke(getJavaBean(), new Object[]{eventHandler});
				}
				catch (Exception e)
				{
					Assert.debug(e);
				}
			}

		// Each field's element class is the property type, which setValue uses to decide how to
		// convert a value.
		PropertyDescriptor pda[] = info.getPropertyDescriptors();
		for ( int i=0; i<pda.length; i++)
		{
			Meta_data mdta;
			addField(mdta = new Meta_data(pda[i].getName()));
			mdta.setElementClass(pda[i].getPropertyType());
		}
	}

	/**
	 * @param bean can be null
	 */
	public void setJavaBean( Object bean )
	{
		if ( bean != null )
		{
			// The class must match exactly, so an instance of a subclass is rejected.
			if ( bean.getClass() != beanClass )
				throw new RuntimeException( "error - argument is not a "+beanClass.toString() );
		}

		Object old_bean = this.bean;
		// The listener moves before the field changes, so the old bean stops reporting and the new
		// one starts.
		if ( bean != old_bean ) moveListener(old_bean, bean);
		this.bean = bean;

		// Every field is reported changed, because all values now come from a different bean.
		if ( bean != old_bean )
			for ( String field_name : getFieldNames() )
				this.fireValueChanged(0, 1, field_name);
	}

	private void moveListener( Object old_bean, Object new_bean )
	{
		for ( EventSetDescriptor eventSet : info.getEventSetDescriptors())
			if ( "propertyChange".equals(eventSet.getName()))
			{
				try
				{
					if ( old_bean != null ) eventSet.getRemoveListenerMethod().invoke(old_bean, new Object[]{eventHandler});
					if ( new_bean != null ) eventSet.getAddListenerMethod().invoke(new_bean, new Object[]{eventHandler});
				}
				catch (Exception e)
				{
					Assert.debug(e);
				}
			}
	}

	/**
	 * For a primitive, the element of a new one-element array is read back boxed: int.class gives
	 * an Integer 0, whose class is Integer.
	 */
	private static Class boxed( Class c )
	{
		if ( !c.isPrimitive() ) return c;
		return Array.get(Array.newInstance(c, 1), 0).getClass();
	}

	public Object getJavaBean()
	{
		return bean;
	}

	@Override
	public Data_model.Record createRecord(int row)
	{
		return new JavaBeanRecord(row);
	}

	@Override
	public int getRecordCount()
	{
		// The whole bean is shown as one record.
		return 1;
	}

	private PropertyDescriptor getPropertyDescriptor( String field_name )
	{
		// Stays null when no property has this name.
		PropertyDescriptor pd = null;
		PropertyDescriptor pda[] = info.getPropertyDescriptors();

		for ( int i=0; i<pda.length; i++)
		{
			if ( field_name.equals( pda[i].getName()))
			{
				pd = pda[i];
				break;
			}
		}

		return pd;
	}

	@Override
	public Object getDomainData(){ return getJavaBean(); }

	@Override
	public Data_model_loader create_loader(){ throw new UnsupportedOperationException(); }

	@Override
	public String getId(){ return null; }

	private class JavaBeanRecord extends AbstractRecord
	{
		public JavaBeanRecord(int row) { super(row); }

		@Override
		public Object getData(){ return bean; }

		@Override
		public Object getValue( Meta_data mdt )
		{
			String key = mdt.getName();
			if (getJavaBean() == null)
				return null;

			PropertyDescriptor pd = getPropertyDescriptor(key);

			Method readMethod = pd.getReadMethod();
			if (readMethod != null)
			{
				try
				{
					return readMethod.invoke(getJavaBean());
				}
				catch (Exception e)
				{
					Assert.debug(e);
					return null;
				}
			}
			else return null;
		}

		@Override
		public ID getId() { return new String_id(getJavaBean().toString() ); }

		@Override
		public void setValue( String key, Object value )
		{
			if (getJavaBean() == null) return;

			Meta_data mdta = getMetaData(key);
			PropertyDescriptor pd = getPropertyDescriptor(key);

			Method writeMethod = pd.getWriteMethod();
			if ( writeMethod != null )
			{
				try
				{
					Class mdt_class = mdta.getElementClass();
					// A null value clears the property; a primitive one cannot be cleared, and the catch logs that.
					Class val_class = value != null ? value.getClass() : boxed(mdt_class);

					// A value of the property's own (boxed) type is written as is, e.g. an Integer
					// into an int property.
					if (    boxed(mdt_class).equals( val_class )   ) writeMethod.invoke(getJavaBean(), value);
					else if ( mdt_class == String.class && val_class == Boolean.class)
					{
						// A Boolean into a String property: false writes "", true writes nothing.
						if (!((Boolean) value)) writeMethod.invoke(getJavaBean(), "");
					}
					else if ( mdt_class == String.class )
							  writeMethod.invoke(getJavaBean(), value.toString());
				}
				catch ( Exception e )
				{
					Assert.debug(e);
				}
			}
		}
	} 

	private class EventHandler implements PropertyChangeListener
	{
		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			String propertyName = evt.getPropertyName();
			// Changes to properties not known as fields are ignored; known ones are reported on
			// row 0.
			if (getMetaData(propertyName) != null)
				fireValueChanged(0, 1, propertyName);
		}
	} 

}
