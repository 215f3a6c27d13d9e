/*
 * Holds a fixed table of public static Mapper constants, each pairing a markup element name with
 * an element class from the elm package and a class that element is tied to, covering Swing
 * components, renderers, filters, painters and data models. Every constant is created once when
 * the class initializes and is final, so all readers of these fields share the same instances.
 * FlowPanel, GridPanel and ButtonPanel are anonymous subclasses whose getImplementationClass picks
 * a class from the element's mode attribute. Several entries share one element or target class,
 * and then only the name string tells them apart.
 */
package fad.swingXt.fuml;

import fad.markup.Mapper;
import fad.swingXt.AspectRatioPanel;
import fad.swingXt.DatePanel;
import fad.swingXt.IDAYesNoPanel;
import fad.swingXt.INButtonGroup;
import fad.swingXt.INCollapsiblePane;
import fad.swingXt.INDirectoryChooserPane;
import fad.swingXt.INMemMonitor;
import fad.swingXt.INPdfView;
import fad.swingXt.JEditTextArea;
import fad.swingXt.Swing_busy_label;
import fad.swingXt.Swing_date_picker;
import fad.swingXt.Swing_filter_field;
import fad.swingXt.Swing_formatted_text_field;
import fad.swingXt.Swing_hyperlink;
import fad.swingXt.Swing_image_panel;
import fad.swingXt.Swing_list;
import fad.swingXt.Swing_money_field;
import fad.swingXt.Swing_numberfield;
import fad.swingXt.Swing_panel;
import fad.swingXt.Swing_password_field;
import fad.swingXt.Swing_radio_group;
import fad.swingXt.Swing_tab_pane;
import fad.swingXt.Swing_table;
import fad.swingXt.Swing_titled_separator;
import fad.swingXt.Swing_tree;
import fad.swingXt.Swing_web_editor_pane;
import fad.swingXt.action.CompoundAction;
import fad.swingXt.action.Swing_action;
import fad.swingXt.binding.data.CompoundDataModel;
import fad.swingXt.binding.data.CompoundPredicate;
import fad.swingXt.binding.data.Data_model_base;
import fad.swingXt.binding.data.Meta_data;
import fad.swingXt.binding.data.Predicate;
import fad.swingXt.decorator.GradientPaintDelegate;
import fad.swingXt.decorator.ImagePaintDelegate;
import fad.swingXt.decorator.Rectangle_painter;
import fad.swingXt.decorator.TextPaintDelegate;
import fad.swingXt.decorator.filter.ColorTintFilter;
import fad.swingXt.decorator.filter.GrayscaleFilter;
import fad.swingXt.decorator.filter.HSBFilter;
import fad.swingXt.dialog.TitleAreaDialog;
import fad.swingXt.filter.GroupByFilter;
import fad.swingXt.filter.MaxFilter;
import fad.swingXt.filter.MinFilter;
import fad.swingXt.filter.StandardFilter;
import fad.swingXt.fuml.elm.Action_list_node;
import fad.swingXt.fuml.elm.Action_node;
import fad.swingXt.fuml.elm.Amount_label_node;
import fad.swingXt.fuml.elm.Arrow_icon_node;
import fad.swingXt.fuml.elm.Aspect_ratio_panel_node;
import fad.swingXt.fuml.elm.BasicFilterFieldElement;
import fad.swingXt.fuml.elm.BooleanCheckBoxRendererElement;
import fad.swingXt.fuml.elm.Border_panel_node;
import fad.swingXt.fuml.elm.Box_node;
import fad.swingXt.fuml.elm.Busy_label_node;
import fad.swingXt.fuml.elm.Button_group_node;
import fad.swingXt.fuml.elm.Button_node;
import fad.swingXt.fuml.elm.Button_panel_node_classical;
import fad.swingXt.fuml.elm.Button_panel_node_modern;
import fad.swingXt.fuml.elm.Chart_node;
import fad.swingXt.fuml.elm.CheckBoxSelectionRendererElement;
import fad.swingXt.fuml.elm.Checkbox_node;
import fad.swingXt.fuml.elm.CollapsiblePanelElement;
import fad.swingXt.fuml.elm.ColorTintFilterElement;
import fad.swingXt.fuml.elm.ColumnMetaDataElement;
import fad.swingXt.fuml.elm.Combobox_node;
import fad.swingXt.fuml.elm.CompoundDataProviderElement;
import fad.swingXt.fuml.elm.CompoundRendererElement;
import fad.swingXt.fuml.elm.Compound_action_node;
import fad.swingXt.fuml.elm.ConditionalRendererElement;
import fad.swingXt.fuml.elm.Container_node_base;
import fad.swingXt.fuml.elm.ContractStatusRendererElement;
import fad.swingXt.fuml.elm.ContractTransferRendererElement;
import fad.swingXt.fuml.elm.Date_picker_node;
import fad.swingXt.fuml.elm.Datefield_node;
import fad.swingXt.fuml.elm.DecimalFormatElement;
import fad.swingXt.fuml.elm.Details_node;
import fad.swingXt.fuml.elm.Dialog_node;
import fad.swingXt.fuml.elm.Directory_chooser_node;
import fad.swingXt.fuml.elm.DocumentDataProviderElement;
import fad.swingXt.fuml.elm.Editor_node;
import fad.swingXt.fuml.elm.Fetch_request_data_provider_node;
import fad.swingXt.fuml.elm.File_chooser_node;
import fad.swingXt.fuml.elm.Filler_node;
import fad.swingXt.fuml.elm.Filter_field_node;
import fad.swingXt.fuml.elm.Filter_node;
import fad.swingXt.fuml.elm.Flow_panel_node;
import fad.swingXt.fuml.elm.Formatted_field_markup_node;
import fad.swingXt.fuml.elm.GrayscaleFilterElement;
import fad.swingXt.fuml.elm.Gridpanel_node_classical;
import fad.swingXt.fuml.elm.Gridpanel_node_modern;
import fad.swingXt.fuml.elm.GroupFilterElement;
import fad.swingXt.fuml.elm.Groupbox_node;
import fad.swingXt.fuml.elm.HSBFilterElement;
import fad.swingXt.fuml.elm.IconElement;
import fad.swingXt.fuml.elm.ImaErrorDataProviderElement;
import fad.swingXt.fuml.elm.ImageRendererElement;
import fad.swingXt.fuml.elm.Image_node;
import fad.swingXt.fuml.elm.Image_panel_node;
import fad.swingXt.fuml.elm.LabelRendererElement;
import fad.swingXt.fuml.elm.Label_node;
import fad.swingXt.fuml.elm.LayerPanelElement;
import fad.swingXt.fuml.elm.Level_node;
import fad.swingXt.fuml.elm.LinkRendererElement;
import fad.swingXt.fuml.elm.Link_node;
import fad.swingXt.fuml.elm.List_node;
import fad.swingXt.fuml.elm.MaskFormatElement;
import fad.swingXt.fuml.elm.MaxFilterElement;
import fad.swingXt.fuml.elm.MemMonitorElement;
import fad.swingXt.fuml.elm.MemoRendererElement;
import fad.swingXt.fuml.elm.MinFilterElement;
import fad.swingXt.fuml.elm.ModalTextAreaElement;
import fad.swingXt.fuml.elm.Modern_flow_panel_markup_node;
import fad.swingXt.fuml.elm.Money_field_markup_node;
import fad.swingXt.fuml.elm.MultilineRendererElement;
import fad.swingXt.fuml.elm.NiceDateRendererElement;
import fad.swingXt.fuml.elm.NiceDateTimeRendererElement;
import fad.swingXt.fuml.elm.NiceShortDateTimeRendererElement;
import fad.swingXt.fuml.elm.Numberfield_node;
import fad.swingXt.fuml.elm.Password_field_node;
import fad.swingXt.fuml.elm.PdfViewElement;
import fad.swingXt.fuml.elm.PredicateElement;
import fad.swingXt.fuml.elm.PredicatesElement;
import fad.swingXt.fuml.elm.PrintButtonElement;
import fad.swingXt.fuml.elm.QRcode_node;
import fad.swingXt.fuml.elm.QueryDataProviderElement;
import fad.swingXt.fuml.elm.Radio_button_node;
import fad.swingXt.fuml.elm.Radio_group_node;
import fad.swingXt.fuml.elm.Rectangle_node;
import fad.swingXt.fuml.elm.RelationPanelElement;
import fad.swingXt.fuml.elm.Relation_field_node;
import fad.swingXt.fuml.elm.Relation_table_node;
import fad.swingXt.fuml.elm.Scrollbox_node;
import fad.swingXt.fuml.elm.Separator_node;
import fad.swingXt.fuml.elm.SimpleGradientElement;
import fad.swingXt.fuml.elm.Spacer_node;
import fad.swingXt.fuml.elm.SvgIconElement;
import fad.swingXt.fuml.elm.Tab_panel_node;
import fad.swingXt.fuml.elm.Table_header_node;
import fad.swingXt.fuml.elm.Table_node;
import fad.swingXt.fuml.elm.TagRendererElement;
import fad.swingXt.fuml.elm.TaskRendererElement;
import fad.swingXt.fuml.elm.Text_node;
import fad.swingXt.fuml.elm.Textarea_node;
import fad.swingXt.fuml.elm.Textfield_node;
import fad.swingXt.fuml.elm.Textpanel_node;
import fad.swingXt.fuml.elm.TimerElement;
import fad.swingXt.fuml.elm.TitledSeparatorElement;
import fad.swingXt.fuml.elm.ToggleButtonElement;
import fad.swingXt.fuml.elm.TreeElement;
import fad.swingXt.fuml.elm.View_node;
import fad.swingXt.fuml.elm.Web_view_node_modern;
import fad.swingXt.fuml.elm.WindowElement;
import fad.swingXt.fuml.elm.Wizard_node;
import fad.swingXt.fuml.elm.XPathHighlighterElement;
import fad.swingXt.fuml.elm.XPathStringConverterElement;
import fad.swingXt.fuml.elm.XmlDataElement;
import fad.swingXt.fuml.elm.XmlViewElement;
import fad.swingXt.fuml.elm.Xml_data_provider_node;
import fad.swingXt.fuml.elm.YesNo_panel_node;
import fad.swingXt.highlighter.XPathHighlighter;
import fad.swingXt.icon.SvgIcon;
import fad.swingXt.renderer.BooleanCheckBoxRendererController;
import fad.swingXt.renderer.CheckBoxSelectionRendererController;
import fad.swingXt.renderer.CompoundRendererController;
import fad.swingXt.renderer.ConditionalRendererController;
import fad.swingXt.renderer.ContractStatusRendererController;
import fad.swingXt.renderer.ContractTransferRendererController;
import fad.swingXt.renderer.ImageRendererController;
import fad.swingXt.renderer.LabelRendererController;
import fad.swingXt.renderer.LinkRendererController;
import fad.swingXt.renderer.MemoRendererController;
import fad.swingXt.renderer.TagRenderer;
import fad.swingXt.renderer.TaskProgressRenderer;
import fad.swingXt.renderer.XPathStringConverter;
import fad.swingXt.resource.ArrowIcon;
import fad.swingXt.widget.ButtonBarPanel_classical;

import java.awt.Container;
import java.awt.TextField;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.table.JTableHeader;
import javax.swing.text.MaskFormatter;

import managed_data.Managed_data_model;
import managed_data.Managed_swing_canvas;

import net.evvemex.ida.gui.IDAExtWizardPane;
import net.evvemex.ida.gui.IDAWindow;
import net.evvemex.ida.gui.IDAWizardPage;
import net.evvemex.ida.gui.Relation_field;
import net.evvemex.ida.gui.Relation_table;
import net.evvemex.ida.gui.data.IDAQueryDataModel;
import net.evvemex.ida.gui.data.IDAXMLDataModel;
import net.evvemex.ida.gui.data.XmlDataModel;

import ixrerix.XML_element;

/**
 * Maps markup element names to their node classes and the implementation classes they build.
 */
public final class Grammar {

	/**
	 * Every constant passes its arguments in the same positional order: the name string, then an
	 * element class, then a target class. Keep that order when adding entries, because the
	 * parameters are not named.
	 */
	public static final Mapper Dialog = new Mapper("Dialog", Dialog_node.class, TitleAreaDialog.class);
	/**
	 * The target is a class nested inside the element class, so the element and what it builds sit
	 * in one source file. ModalTextArea below follows the same pattern.
	 */
	public static final Mapper AmountLabel = new Mapper("AmountLabel", Amount_label_node.class,Amount_label_node.Amount_label.class);
	/**
	 * Level maps to IDAWizardPage, while the Wizard entry further down maps to IDAExtWizardPane.
	 * No link between the two entries is declared here.
	 */
	public static final Mapper Level = new Mapper("Level",  Level_node.class,IDAWizardPage.class);
	public static final Mapper TabPanel = new Mapper("TabPanel",  Tab_panel_node.class,Swing_tab_pane.class);
	/**
	 * The field has the same name as the imported filter class. A class literal is always parsed
	 * as a type name, so GrayscaleFilter.class here refers to the imported class and not to this
	 * field. The same holds for SvgIcon, ArrowIcon, HSBFilter and the other same-named fields.
	 */
	public static final Mapper GrayscaleFilter = new Mapper("GrayscaleFilter",  GrayscaleFilterElement.class, GrayscaleFilter.class);
	public static final Mapper NumberField = new Mapper("NumberField", Numberfield_node.class, Swing_numberfield.class);
	public static final Mapper MoneyField = new Mapper("MoneyField",Money_field_markup_node.class, Swing_money_field.class);
	public static final Mapper Tree = new Mapper("Tree", TreeElement.class, Swing_tree.class);
	public static final Mapper XPathStringConverter = new Mapper("XPathStringConverter", XPathStringConverterElement.class,XPathStringConverter.class);
	/**
	 * The target is the standard javax.swing.ImageIcon, while the next two icon entries target
	 * swingXt classes.
	 */
	public static final Mapper Icon = new Mapper("Icon",IconElement.class, ImageIcon.class);
	public static final Mapper SvgIcon = new Mapper("SvgIcon",SvgIconElement.class, SvgIcon.class);
	public static final Mapper ArrowIcon = new Mapper("ArrowIcon",  Arrow_icon_node.class,ArrowIcon.class);
	public static final Mapper MemMonitor = new Mapper("MemMonitor", MemMonitorElement.class, INMemMonitor.class);
	public static final Mapper HSBFilter  = new Mapper("HSBFilter", HSBFilterElement.class,HSBFilter.class);
	/**
	 * Filter, GroupFilter, MinFilter and MaxFilter each pair their own element class with their
	 * own filter class from the swingXt filter package. No two of the four share a class.
	 */
	public static final Mapper Filter  = new Mapper("Filter", Filter_node.class,StandardFilter.class);
	public static final Mapper GroupFilter  = new Mapper("GroupFilter", GroupFilterElement.class,GroupByFilter.class);
	public static final Mapper MinFilter  = new Mapper("MinFilter", MinFilterElement.class,MinFilter.class);
	public static final Mapper MaxFilter  = new Mapper("MaxFilter", MaxFilterElement.class,MaxFilter.class);
	public static final Mapper BusyLabel  = new Mapper("BusyLabel",Busy_label_node.class ,Swing_busy_label.class);
	/**
	 * The lowercase names predicates and predicate differ only by the trailing s. The plural
	 * builds a CompoundPredicate and the singular a Predicate, so markup must spell them exactly
	 * to get the intended one.
	 */
	public static final Mapper predicates = new Mapper("predicates",PredicatesElement.class,CompoundPredicate.class);
	public static final Mapper predicate = new Mapper("predicate",PredicateElement.class,Predicate.class);
	/**
	 * Targets a paint delegate, like the Image and Text entries under the decorators heading, even
	 * though it is declared among the non-decorator entries.
	 */
	public static final Mapper SimpleGradient = new Mapper("SimpleGradient",SimpleGradientElement.class,GradientPaintDelegate.class);
	public static final Mapper XPathHighlighter = new Mapper("XPathHighlighter",XPathHighlighterElement.class,XPathHighlighter.class);
	/**
	 * An XML viewing element whose target is a general text editing area, JEditTextArea, not a
	 * dedicated XML class.
	 */
	public static final Mapper XmlView = new Mapper("XmlView",XmlViewElement.class,JEditTextArea.class);
	/**
	 * Like AmountLabel, the target is a class nested in the element class.
	 */
	public static final Mapper ModalTextArea = new Mapper("ModalTextArea",ModalTextAreaElement.class,ModalTextAreaElement.ModalTextArea.class);
	public static final Mapper FileChooser = new Mapper("FileChooser",File_chooser_node.class,JFileChooser.class);
	public static final Mapper TitledSeparator = new Mapper("TitledSeparator",TitledSeparatorElement.class,Swing_titled_separator.class);
	public static final Mapper CollapsiblePanel = new Mapper("CollapsiblePanel",CollapsiblePanelElement.class,INCollapsiblePane.class);
	public static final Mapper CompoundAction = new Mapper("CompoundAction",Compound_action_node.class,CompoundAction.class);
	public static final Mapper ColorTintFilter = new Mapper("ColorTintFilter",ColorTintFilterElement.class,ColorTintFilter.class);
	
	// "mode" attribute selects the modern or classical node
	public static final Mapper FlowPanel = new Mapper("FlowPanel",  Flow_panel_node.class,Swing_panel.class) {
		// Returns one of two element classes, never the Swing_panel passed to the constructor. It
		// returns Modern_flow_panel_markup_node for mode modern and Flow_panel_node in every other
		// case.
		@Override
		public Class getImplementationClass(XML_element n) {
			// A null element skips the attribute lookup and goes straight to the Flow_panel_node
			// return.
			if ( n != null ) {
				// A String switch compares with equals, case-sensitively, so only the exact value
				// modern selects the modern class, and a value such as Modern falls through.
				// attr_val must give a non-null value here, since switching on a null String
				// throws NullPointerException.
				switch( n.attr_val("mode") ) {
   	               case "modern" :
		                  	return Modern_flow_panel_markup_node.class;
	       		}
			}
			// Reached for a null element and for any mode without a case. For example,
			// mode="classic" matches nothing, leaves the switch and returns Flow_panel_node.
			return Flow_panel_node.class;
		}
	};

	/**
	 * The target is java.text.DecimalFormat from the standard library, which formats numbers by
	 * pattern. The class literal still names that type despite the field's identical name.
	 */
	public static final Mapper DecimalFormat = new Mapper("DecimalFormat",DecimalFormatElement.class,DecimalFormat.class);

	/**
	 * Each of these renderer entries targets a class from the swingXt renderer package.
	 */
	public static final Mapper ImageRenderer = new Mapper("ImageRenderer",ImageRendererElement.class, ImageRendererController.class);
	public static final Mapper ContractStatusRenderer = new Mapper("ContractStatusRenderer",ContractStatusRendererElement.class, ContractStatusRendererController.class);
	public static final Mapper ContractTransferRenderer = new Mapper("ContractTransferRenderer",ContractTransferRendererElement.class, ContractTransferRendererController.class);
	/**
	 * This target and TaskRenderer's do not follow the Controller naming used by the neighbouring
	 * renderer targets.
	 */
	public static final Mapper TagRenderer = new Mapper("TagRenderer",TagRendererElement.class, TagRenderer.class);
	/**
	 * The markup name is SelectionRenderer, while the element and controller classes carry a
	 * CheckBox prefix. Markup must use the shorter string.
	 */
	public static final Mapper SelectionRenderer = new Mapper("SelectionRenderer", CheckBoxSelectionRendererElement.class, CheckBoxSelectionRendererController.class);
	public static final Mapper BooleanCheckBoxRenderer = new Mapper("BooleanCheckBoxRenderer", BooleanCheckBoxRendererElement.class, BooleanCheckBoxRendererController.class);

	/**
	 * All three nice-date entries target LabelRendererController, the same class LabelRenderer
	 * uses below. They differ only in their name and element class.
	 */
	public static final Mapper NiceDateRenderer = new Mapper("NiceDateRenderer",NiceDateRendererElement.class, LabelRendererController.class);
	public static final Mapper NiceDateTimeRenderer =  new Mapper("NiceDateTimeRenderer",NiceDateTimeRendererElement.class, LabelRendererController.class);
	/**
	 * Unlike its two siblings, the markup name itself ends in Element, so markup has to write
	 * NiceShortDateTimeRendererElement in full.
	 */
	public static final Mapper NiceShortDateTimeRendererElement = new Mapper("NiceShortDateTimeRendererElement",NiceShortDateTimeRendererElement.class,LabelRendererController.class);

	// Controllers 
	public static final Mapper ConditionalRenderer = new Mapper("ConditionalRenderer",ConditionalRendererElement.class,ConditionalRendererController.class);
	public static final Mapper LabelRenderer = new Mapper("LabelRenderer",LabelRendererElement.class,LabelRendererController.class);
	public static final Mapper MemoRenderer = new Mapper("MemoRenderer",MemoRendererElement.class,MemoRendererController.class);
	/**
	 * The target here is a progress renderer, not a controller.
	 */
	public static final Mapper TaskRenderer = new Mapper("TaskRenderer",TaskRendererElement.class,TaskProgressRenderer.class);
	public static final Mapper CompoundRenderer = new Mapper("CompoundRenderer",CompoundRendererElement.class,CompoundRendererController.class);
	public static final Mapper LinkRenderer = new Mapper("LinkRenderer",LinkRendererElement.class,LinkRendererController.class);
	/**
	 * Uses MultilineRendererElement as both element and target class, the only entry in this table
	 * whose two classes are the same.
	 */
	public static final Mapper MultilineRenderer = new Mapper("MultilineRenderer",MultilineRendererElement.class,MultilineRendererElement.class);
	//decorators
	public static final Mapper Image = new Mapper("Image", Image_node.class, ImagePaintDelegate.class);
	public static final Mapper Text = new Mapper("Text", Text_node.class, TextPaintDelegate.class);
	public static final Mapper Rectangle = new Mapper("Rectangle", Rectangle_node.class, Rectangle_painter.class);
	/**
	 * Details shares Swing_panel as its target with FlowPanel, GroupBox, GridPanel, BorderPanel,
	 * VBox, HBox and Timer.
	 */
	public static final Mapper Details  = new Mapper("Details",  Details_node.class,Swing_panel.class);
	/**
	 * The field is IDAView, but the markup name is View. The target comes from the managed_data
	 * package rather than swingXt.
	 */
	public static final Mapper IDAView = new Mapper("View", View_node .class,Managed_swing_canvas.class);
	public static final Mapper Window = new Mapper("Window", WindowElement.class,IDAWindow.class);
	/**
	 * Targets the standard javax.swing.text.MaskFormatter, which formats text against a character
	 * mask.
	 */
	public static final Mapper MaskFormat = new Mapper("MaskFormat", MaskFormatElement.class,MaskFormatter.class);
	/**
	 * The target is java.util.ArrayList, a plain collection rather than a component.
	 */
	public static final Mapper ActionList = new Mapper("ActionList", Action_list_node.class,ArrayList.class);
	
	public static final Mapper FormattedField = new Mapper("FormattedField", Formatted_field_markup_node.class, Swing_formatted_text_field.class);
	public static final Mapper DirectoryChooser = new Mapper("DirectoryChooser", Directory_chooser_node.class, INDirectoryChooserPane.class);
	public static final Mapper DatePicker = new Mapper("DatePicker", Date_picker_node.class, Swing_date_picker.class);
	public static final Mapper Table = new Mapper("Table", Table_node.class, Swing_table.class);	
	public static final Mapper Editor = new Mapper("Editor", Editor_node.class, Swing_web_editor_pane.class);
	/**
	 * The target is the standard JToggleButton, not a swingXt subclass.
	 */
	public static final Mapper  ToggleButton = new Mapper("ToggleButton", ToggleButtonElement.class, JToggleButton.class);
		
	/**
	 * Both classes are general types: the shared container element base class and
	 * java.awt.Container.
	 */
	public static final Mapper ContentPane = new Mapper("ContentPane", Container_node_base.class, Container.class);
	public static final Mapper ButtonGroup = new Mapper("ButtonGroup", Button_group_node.class, INButtonGroup.class);
    // Data Models 
	public static final Mapper QueryDataProvider = new Mapper("QueryDataProvider", QueryDataProviderElement.class, IDAQueryDataModel.class);
	
	/**
	 * ImaErrorDataProvider and FetchRequestDataProvider have different element classes but share
	 * Managed_data_model as their target.
	 */
	public static final Mapper ImaErrorDataProvider = new Mapper("ImaErrorDataProvider", ImaErrorDataProviderElement.class,Managed_data_model.class);
	public static final Mapper FetchRequestDataProvider = new Mapper("FetchRequestDataProvider", Fetch_request_data_provider_node.class,Managed_data_model.class);
	/**
	 * The markup name says Relational, while the element class is DocumentDataProviderElement and
	 * the target is the base Data_model_base.
	 */
	public static final Mapper RelationalDataProvider = new Mapper("RelationalDataProvider", DocumentDataProviderElement.class, Data_model_base.class);
	/**
	 * The annotation makes javac report a deprecation warning where code refers to this field. The
	 * Xml entry below targets XmlDataModel rather than IDAXMLDataModel.
	 */
	@Deprecated 
	public static final Mapper XmlDataProvider = new Mapper("XmlDataProvider", Xml_data_provider_node.class, IDAXMLDataModel.class);
	/**
	 * The field is XmlData, but the markup name is just Xml.
	 */
	public static final Mapper XmlData = new Mapper("Xml", XmlDataElement.class, XmlDataModel.class);
	public static final Mapper CompoundDataProvider = new Mapper("CompoundDataProvider", CompoundDataProviderElement.class, CompoundDataModel.class);
	/**
	 * Only ArrayList is imported from java.util, so a field named List clashes with no type in
	 * this file.
	 */
	public static final Mapper List = new Mapper("List",  List_node.class, Swing_list.class);
    // UI Element Mappings
	
	public static final Mapper WizardPanel = new Mapper("Wizard",Wizard_node.class, IDAExtWizardPane.class);
	/**
	 * Label, Spacer and Filler all target JLabel and are told apart only by their element classes.
	 */
	public static final Mapper Label = new Mapper("Label",  Label_node.class, JLabel.class);
	public static final Mapper CheckBox = new Mapper("CheckBox",  Checkbox_node.class, JCheckBox.class);
	public static final Mapper GroupBox = new Mapper("GroupBox",Groupbox_node.class, Swing_panel.class);
	/**
	 * Targets java.awt.TextField, an AWT component, while the neighbouring field entries target
	 * Swing classes.
	 */
	public static final Mapper TextField = new Mapper("TextField",Textfield_node.class, TextField.class);
	public static final Mapper PasswordField = new Mapper("PasswordField",Password_field_node.class, Swing_password_field.class);
	public static final Mapper Action = new Mapper("Action",  Action_node.class, Swing_action.class);
	public static final Mapper RelationField = new Mapper("RelationField",Relation_field_node.class,Relation_field.class);
	public static final Mapper Button = new Mapper("Button",  Button_node.class, JButton.class);
	/**
	 * Shares JButton with Button. Only the PrintButtonElement element class distinguishes the two.
	 */
	public static final Mapper PrintButton = new Mapper("PrintButton",  PrintButtonElement.class, JButton.class);
	public static final Mapper ComboBox = new Mapper("ComboBox", Combobox_node.class, JComboBox.class);
	public static final Mapper DateField = new Mapper("DateField", Datefield_node.class, DatePanel.class);
	public static final Mapper YesNoPanel = new Mapper("YesNoPanel",  YesNo_panel_node.class,IDAYesNoPanel.class);
	/**
	 * The field is TextPane, but the markup name is TextPanel.
	 */
	public static final Mapper TextPane = new Mapper("TextPanel",  Textpanel_node.class, JTextPane.class);
	public static final Mapper RadioGroup = new Mapper("RadioGroup", Radio_group_node.class, Swing_radio_group.class);
	public static final Mapper RadioButton = new Mapper("RadioButton", Radio_button_node.class, JRadioButton.class);
	public static final Mapper Separator = new Mapper("Separator",  Separator_node.class, JSeparator.class);
	/**
	 * Targets the standard JLayer, which wraps a component so its painting and events can be
	 * decorated.
	 */
	public static final Mapper LayerPanel = new Mapper("LayerPanel",  LayerPanelElement.class, JLayer.class);
	public static final Mapper AspectRatioPanel = new Mapper("AspectRatioPanel", Aspect_ratio_panel_node.class, AspectRatioPanel.class);
	/**
	 * Another anonymous subclass like FlowPanel. The constructor records Gridpanel_node_classical
	 * and Swing_panel.
	 */
	public static final Mapper GridPanel = new Mapper("GridPanel", Gridpanel_node_classical.class, Swing_panel.class) {
		// Returns Gridpanel_node_modern for mode modern and Gridpanel_node_classical otherwise,
		// never the Swing_panel given to the constructor.
		@Override
		public Class getImplementationClass(XML_element n) {
			// A null element bypasses the switch and yields the classical element class.
			if ( n != null ) {
				// Matches case-sensitively, so only the exact value modern picks the modern class.
				// A null attribute value would throw NullPointerException here.
				switch( n.attr_val("mode") ) {
   	               case "modern" :
		                  	return Gridpanel_node_modern.class;
	       		}
			}
			// Any unmatched mode, for example classic, lands here along with a null element.
			return Gridpanel_node_classical.class;
		}
	};
	public static final Mapper BorderPanel = new Mapper("BorderPanel", Border_panel_node.class, Swing_panel.class);
	public static final Mapper Link = new Mapper("Link", Link_node.class, Swing_hyperlink.class);
	/**
	 * RelationTable and RelationPanel share Relation_table as their target but use different
	 * element classes.
	 */
	public static final Mapper RelationTable = new Mapper("RelationTable", Relation_table_node.class, Relation_table.class);
	public static final Mapper RelationPanel = new Mapper("RelationPanel", RelationPanelElement.class,Relation_table.class);
	public static final Mapper ScrollBox = new Mapper("ScrollBox", Scrollbox_node.class, JScrollPane.class);
	/**
	 * VBox and HBox use the same element and target classes, so nothing in these two entries
	 * records the axis. Only the name string differs.
	 */
	public static final Mapper VBox = new Mapper("VBox", Box_node.class, Swing_panel.class);
	public static final Mapper HBox = new Mapper("HBox", Box_node.class,Swing_panel.class);
	public static final Mapper Spacer = new Mapper("Spacer", Spacer_node.class, JLabel.class);
	public static final Mapper TextArea = new Mapper("TextArea", Textarea_node.class, JTextArea.class);
	public static final Mapper ImagePanel = new Mapper("ImagePanel", Image_panel_node.class,Swing_image_panel.class);
	public static final Mapper Filler = new Mapper("Filler", Filler_node.class, JLabel.class);
	/**
	 * The field is ColumnMetaData, but the markup name is Column, and it builds column metadata
	 * rather than a component.
	 */
	public static final Mapper ColumnMetaData= new Mapper("Column", ColumnMetaDataElement.class, Meta_data.class);
	public static final Mapper TableHeader = new Mapper("TableHeader", Table_header_node.class, JTableHeader.class);
	/**
	 * The markup name is Chart. Like ImagePanel and QRCode, it targets Swing_image_panel.
	 */
	public static final Mapper ChartPanel = new Mapper("Chart", Chart_node.class, Swing_image_panel.class);
	/**
	 * A TimerElement whose recorded target is Swing_panel, not a timer class.
	 */
	public static final Mapper Timer = new Mapper("Timer",TimerElement.class, Swing_panel.class);
	
	public static final Mapper PdfView = new Mapper("PdfView",PdfViewElement.class, INPdfView.class);
	public static final Mapper QRCode = new Mapper("QRCode", QRcode_node.class, Swing_image_panel.class);
	/**
	 * The markup name is WebView. The target is the plain JPanel, and the arguments are split
	 * across two lines.
	 */
	public static final Mapper WebView = new Mapper("WebView",
			Web_view_node_modern.class, JPanel.class);

	/**
	 * FilterField and BasicFilterField share Swing_filter_field and differ only in their element
	 * class.
	 */
	public static final Mapper FilterField = new Mapper("FilterField", Filter_field_node.class, Swing_filter_field.class);
	public static final Mapper BasicFilterField = new Mapper("BasicFilterField", BasicFilterFieldElement.class, Swing_filter_field.class);

	/**
	 * The third mode-switched entry. The constructor records Button_panel_node_classical and
	 * ButtonBarPanel_classical.
	 */
	public static final Mapper ButtonPanel = new Mapper("ButtonPanel",  Button_panel_node_classical.class, ButtonBarPanel_classical.class) { 
		// Returns Button_panel_node_modern for mode modern and Button_panel_node_classical
		// otherwise, not the ButtonBarPanel_classical passed to the constructor.
		@Override
		public Class getImplementationClass(XML_element n) {
			// A null element skips the lookup and gets the classical element class.
			if ( n != null ) {
				// The comparison is exact and case-sensitive. A null value from attr_val would
				// throw NullPointerException before any case is tested.
				switch( n.attr_val("mode") ) {
   	               case "modern" :
		                  	return Button_panel_node_modern.class;
	       		}
			}
			// Reached for a null element and for every mode other than modern, for example
			// mode="classic".
			return Button_panel_node_classical.class;
		}
	};

}
