/*
 * Builds the application's page and view descriptors and registers each one with the Application
 * singleton as a bean keyed by a string. Most pages are ImaPageDescriptor instances. Each gets a
 * display name, a bean id, and either a configuration path or a model id, plus an optional dialog
 * name, filtering flag and new-action command. The start page is an anonymous
 * SingleViewPageDescriptor whose id is computed from the vendor and the sync state. The nested
 * MnViewDescriptor stores a model source and turns it into a Managed_app_view only when createView
 * is called. createPageAndViewDescriptors must have run before these beans can be looked up by
 * key, and it reads the vendor and several model singletons as it goes.
 */
package ima.app;

import fad.app.IApplicationPage;
import fad.app.IView;
import fad.app.IViewDescriptor;
import fad.app.impl.Application;
import fad.app.page.SingleViewPageDescriptor;

import ima.controller.Customize;
import ima.controller.IMA_sync_preferences;
import ima.controller.Preferences;
import ima.controller.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import managed_data.Managed_configuration;
import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

import net.evvemex.ida.gui.Managed_app_view;
import net.evvemex.ima.IMA_card_page;
import net.evvemex.ima.gui.page.ImaPageDescriptor;
import net.evvemex.xml.om.types.ImaConfig;

/**
 * This class create the page descriptor and view descriptor for the
 * application.
 *
 * */
public final class PageAndViewConfigurer {


	/**
	 * View descriptor holding what one Managed_app_view needs: a model source (a preset document,
	 * a configuration path or a model id), a dialog name, a legacy page id and parameters for the
	 * UI document. The setters only store values; nothing is loaded or built until createView
	 * runs, so setters may be called in any order before that.
	 */
	public static class MnViewDescriptor implements IViewDescriptor {

		/**
		 * Filled by callers through getParameters and handed to every UI document that createView
		 * builds; the same map instance is passed on each call.
		 */
		private final Map<Object, Object> parameters = new HashMap<Object, Object>();
		/**
		 * Configuration path, used as a model source in createView and as a hash input in both
		 * hashCode and getId.
		 */
		private String config;
		/**
		 * Copied onto every view in createView; stays null unless legacy_page_id(String) is
		 * called.
		 */
		private String legacy_page_id;
		/**
		 * Model id, used by createView only while no preset document is set.
		 */
		private Managed_document_id id;
		/**
		 * Defaults to "dialog"; setting it to null makes createView call the no-argument
		 * create_ui_document instead of naming a dialog.
		 */
		private String dialogName="dialog";
		/**
		 * Preset model document; when set, createView uses it as is and ignores config and id.
		 * getId also reads its id when the store of the configuration for config is enabled.
		 */
		private Managed_document modelDocment;
		private String name;

		/**
		 * Returns this so calls can be chained; getName hands the stored value back.
		 */
		@Override
		public MnViewDescriptor name(String name)
		{
			this.name = name;
			return this;
		}

		
		public String legacy_page_id()
		{
			return legacy_page_id;
		}
		
		public void legacy_page_id(String legacy_page_id)
		{
			this.legacy_page_id = legacy_page_id;
		}
		
		/**
		 * Stores the id that createView loads through the default Managed_context when neither a
		 * preset document nor a config path supplies a model first.
		 */
		public void model_id(Managed_document_id id)
		{
			this.id = id;
		}
		
		public void setModelDocument(Managed_document doc) 
		{
			this.modelDocment = doc;
		}

		public void setDialogName(final String dialogName) 
		{
			this.dialogName = dialogName;
		}

		public void setConfig(final String config) 
		{
			this.config  = config;
		}

		/**
		 * Builds a new Managed_app_view on every call. The model document comes from the preset
		 * field, else from the config path, else from the id, and the UI document is then created
		 * from it, so at least one of the three must be set beforehand. Any Managed_exception from
		 * creating, loading or building is rethrown unchecked inside a RuntimeException.
		 */
		@Override
		public IView createView(final IApplicationPage page) 
		{
			final Managed_app_view managed_app_view =  new Managed_app_view();
			managed_app_view.legacy_page_id(this.legacy_page_id());
			
			try 
			{
				// Works on a local copy so the field never changes; a document created or loaded
				// here belongs only to the view being built.
				Managed_document modelDocment = this.modelDocment;
				
				if(this.modelDocment == null && config != null)
				{
					modelDocment = Managed_document.create(this.config);
				}
				
				// Both checks test the field, not the local, so when no preset document exists and
				// both config and id are set, the document loaded by id replaces the one created
				// from config.
				if(this.modelDocment == null && id != null)
				{
					modelDocment = Managed_context.getDefaultContext().load(id);
				}
				
				// Example: a descriptor on which only setConfig was called keeps dialogName
				// "dialog", so the document created from that path builds its UI document for the
				// dialog "dialog".
				if(dialogName != null)
				{
					managed_app_view.ui_document(modelDocment.create_ui_document(dialogName));
				}
				else
				{
					managed_app_view.ui_document(modelDocment.create_ui_document());
				}
				
				// Runs after the UI document is set on the view, because the parameters are
				// applied to it by reading it back through ui_document().
				managed_app_view.ui_document().putParameters(parameters);
			} 
			catch (final Managed_exception managed_exception) {
				throw new RuntimeException(managed_exception); 
			}
			
			// A null page leaves the view without a page rather than failing.
			if(page != null)
				managed_app_view.setPage(page);
			
			// The view keeps a reference to the descriptor that built it.
			managed_app_view.setDescriptor(this);
			
			return managed_app_view;
		}

		public Map<Object,Object> parameter_arguments;
		/**
		 * Returns the live map, not a copy, so entries added here reach every view created
		 * afterwards.
		 */
		public Map<Object, Object> getParameters() {
			return parameters;
		}

	

		/**
		 * Hashes only config and dialogName, so two descriptors with the same path and dialog name
		 * hash alike even when their model documents, ids, names or parameters differ.
		 */
		@Override
		public int hashCode() 
		{
			return Objects.hash(config, dialogName);
		}
		
		
		/**
		 * Builds the id from config, dialogName and, only when the configuration found for config
		 * has its store enabled, the preset document's id, which then must be set. Otherwise the
		 * id stays null; Objects.hash multiplies the earlier result by 31 and adds 0 for null, so
		 * the string equals String.valueOf(31 * hashCode()), e.g. a hashCode of 5 gives "155".
		 */
		@Override
		public String getId() 
		{
			Managed_document_id id = null;
			final Managed_configuration  conf = Managed_configuration.config_by_path(config);
			if(conf != null && conf.isStoreEnabled())
			{
				id = modelDocment.id();
			}
			return String.valueOf(Objects.hash(config, dialogName, id));
		}
		
		/**
		 * Null until name(String) is called.
		 */
		@Override
		public String getName() 
		{
			return this.name;
		}
	}
	
	/**
	 * Creates every descriptor in one pass. Each block configures one descriptor fully and then
	 * registers it under its own getId(), so setId has to come before registerBean for the key to
	 * be right.
	 */
	public static void createPageAndViewDescriptors(final ImaConfig config)
	{
		// Every registration in this method goes to this one Application instance.
		final Application app = Application.getInstance();
		
		// regular views
		final ImaPageDescriptor documents = new ImaPageDescriptor();
		documents.setName("Dokumente");
		documents.setId("documentsPage");
		documents.setConfig("evvemex/ima/app/documents/1.1/config.xml");
		documents.setFilteringEnabled(true);
		// The bean key is read back from the descriptor, so this page is found under
		// "documentsPage".
		app.registerBean(documents.getId(), documents);
		
		final ImaPageDescriptor rssPage = new ImaPageDescriptor();
		rssPage.setName("News");
		rssPage.setId("rssPage");
		rssPage.setConfig("evvemex/ima/app/rss/1.1/config.xml");
		rssPage.setFilteringEnabled(true);
		app.registerBean(rssPage.getId(), rssPage);
		
		final ImaPageDescriptor material = new ImaPageDescriptor();
		material.setConfig("evvemex/ima/app/mail/material/1.1/config.xml");
		material.setName("Materialbestellungen");
		material.setId("materialPage");
		// Only some pages get a new-action command; pages without one leave it unset.
		material.setNewActionCommand("cmd_new_order");
		app.registerBean(material.getId(), material);
		
		final ImaPageDescriptor inboxMailPage = new ImaPageDescriptor();
		inboxMailPage.setConfig("evvemex/ima/app/mail/inbox/1.1/config.xml");
		inboxMailPage.setName("Posteingang");
			inboxMailPage.setId("inboxPage");
			app.registerBean(inboxMailPage.getId(), inboxMailPage);
		
		final ImaPageDescriptor draftMailPage = new ImaPageDescriptor();
		draftMailPage.setConfig("evvemex/ima/app/mail/draft/1.1/config.xml");
		draftMailPage.setName("Entwürfe");
			draftMailPage.setId("draftPage");
			app.registerBean(draftMailPage.getId(), draftMailPage);
		
		final ImaPageDescriptor sendMailPage = new ImaPageDescriptor();
		sendMailPage.setConfig("evvemex/ima/app/mail/outbox/1.1/config.xml");
		sendMailPage.setName("Postausgang");
		sendMailPage.setId("outboxPage");
		sendMailPage.setNewActionCommand("cmd_new_mail");
		app.registerBean(sendMailPage.getId(), sendMailPage);
		
		final ImaPageDescriptor sentMailPage = new ImaPageDescriptor();
		sentMailPage.setConfig("evvemex/ima/app/mail/sended/1.1/config.xml");
		sentMailPage.setName("Gesendete Nachrichten");
		sentMailPage.setId("sendedPage");
		sentMailPage.setNewActionCommand("cmd_new_mail");
		app.registerBean(sentMailPage.getId(), sentMailPage);
		
		final ImaPageDescriptor customize = new ImaPageDescriptor();
		// Takes its model by id from the Customize singleton instead of from a configuration path.
		final Customize customizeModel = Customize.app_customize();
		customize.model_id(customizeModel.id());
		// Registers the customize model with the default context's persistent store before the
		// page itself is registered.
		Managed_context.getDefaultContext().getDefaultPersistentStore().register(customizeModel);
		customize.setName("Anpassen");
			customize.setId("customizePage");
			app.registerBean(customize.getId(), customize);
		
		final ImaPageDescriptor view = new ImaPageDescriptor();
		// The 360-degree view page only gets the id of View.app_view(); unlike the customize
		// model, this model is not registered with the persistent store here.
		final View viewModel = View.app_view();
		view.model_id(viewModel.id());
		view.setName("360 Grad Sicht");
		view.setId("viewPage");
		app.registerBean(view.getId(), view);
		
		final ImaPageDescriptor updates = new ImaPageDescriptor();
		updates.setConfig("invers/ima/app/updates/1.1/config.xml");
		// Shown as "IMA+" when the vendor is "evvemex" in any letter case, otherwise "IMA". Decided
		// once, when this method runs.
		updates.setName("evvemex".equalsIgnoreCase(Application.getInstance().getVendor())?"IMA+":"IMA");
		updates.setId("updatePage");
		app.registerBean(updates.getId(), updates);
		
		// sync preferences
		final ImaPageDescriptor sync = new ImaPageDescriptor();
		// The model is chosen by a static managed id rather than by an instance, and the page
		// shows its "overview" dialog with filtering turned off explicitly.
		sync.model_id(IMA_sync_preferences.managed_id());
		sync.setDialogName("overview");
		sync.setName("IMASync");
			sync.setId("conflictPage");
			sync.setFilteringEnabled(false);
			app.registerBean(sync.getId(), sync);
		
			final ImaPageDescriptor deeplinks_overview = new ImaPageDescriptor();
			deeplinks_overview.setConfig("evvemex/ima/app/deeplinks/overview/1.1/config.xml");
			deeplinks_overview.setName("Deep Link Imports");
				deeplinks_overview.setId("deeplink_overview_page");
				app.registerBean(deeplinks_overview.getId(), deeplinks_overview);
		
			final ImaPageDescriptor testcases = new ImaPageDescriptor();
			testcases.setConfig("evvemex/ima/app/testcase/1.1/config.xml");
			testcases.setName("Testfälle");
				testcases.setId("testcases_page");
				app.registerBean(testcases.getId(), testcases);
		
			final ImaPageDescriptor testresults = new ImaPageDescriptor();
			testresults.setConfig("evvemex/ima/app/testresult/1.1/config.xml");
			testresults.setName("Testresultate");
				testresults.setId("testresults_page");
				app.registerBean(testresults.getId(), testresults);
		
			final ImaPageDescriptor testruns = new ImaPageDescriptor();
			testruns.setConfig("evvemex/ima/app/testrun/1.1/config.xml");
			testruns.setName("Testläufe");
				testruns.setId("testrunPage");
				app.registerBean(testruns.getId(), testruns);
		
			final ImaPageDescriptor dberror 	= new ImaPageDescriptor();
			dberror.setConfig("evvemex/ima/app/dberror/1.1/config.xml");
			dberror.setName("Datenbankfehler");
			dberror.setId("dbErrorPage");
			app.registerBean(dberror.getId(), dberror);
		
			final ImaPageDescriptor producteditor		= new ImaPageDescriptor();
			producteditor.setConfig("evvemex/ima/app/product/editor/1.1/config.xml");
			producteditor.setName("Bearbeitete Produkte");
			producteditor.setId("producteditorPage");
			app.registerBean(producteditor.getId(), producteditor);

		final ImaPageDescriptor customerPage = new ImaPageDescriptor();
		customerPage.setConfig("evvemex/ima/app/customer/1.2/config.xml");
		customerPage.setName("Kunden & Kontakte");
			customerPage.setId("customersPage");
			customerPage.setNewActionCommand("cmd_new_customer");
			app.registerBean(customerPage.getId(), customerPage);

		// No name is set for this page here, unlike its neighbours.
		final ImaPageDescriptor orderPage = new ImaPageDescriptor();
		orderPage.setConfig("evvemex/ima/app/order/1.3/config.xml");
			orderPage.setId("orderPage");
			app.registerBean(orderPage.getId(), orderPage);

		final ImaPageDescriptor offerPage = new ImaPageDescriptor();
		offerPage.setConfig("evvemex/ima/app/offer/1.4/config.xml");
		offerPage.setName("Angebote");
			offerPage.setId("offerPage");
			app.registerBean(offerPage.getId(), offerPage);
			
			
			// Uses the 1.3 offer configuration under its own id, so both offer pages are
			// registered side by side.
			final ImaPageDescriptor offerDevPage = new ImaPageDescriptor();
			offerDevPage.setConfig("evvemex/ima/app/offer/1.3/config.xml");
			offerDevPage.setName("Kurzangebote");
				offerDevPage.setId("offerDevPage");
				app.registerBean(offerDevPage.getId(), offerDevPage);

		final ImaPageDescriptor comparisonPage = new ImaPageDescriptor();
		comparisonPage.setConfig("evvemex/ima/app/comparison/1.1/config.xml");
		comparisonPage.setName("Vergleiche");
			comparisonPage.setId("comparisonPage");
			app.registerBean(comparisonPage.getId(), comparisonPage);

		// single view
		final SingleViewPageDescriptor startPage = new SingleViewPageDescriptor() {
			// Computed on every call from the current vendor and sync state. Returns
			// "ima-sync-welcome" only when the vendor is "evvemex" in any letter case and the sync
			// preferences are not activated; otherwise "dashboard".
			@Override
			public String getId()
			{

				final boolean pIsSyncAppEnabled =!IMA_sync_preferences.ima_sync_preferences().is_activated();

				final boolean isSyncAppMode = "evvemex".equalsIgnoreCase(Application.getInstance().getVendor()) && pIsSyncAppEnabled;

				return isSyncAppMode?"ima-sync-welcome":"dashboard";
			}

			// Pages for this descriptor are IMA_card_page instances.
			@Override
			public Class<? extends IApplicationPage> page_class() {
				return IMA_card_page.class;
			}
		};
		// The single view shown on the start page is a Starting_page_view.
		startPage.setViewDescriptor(new Starting_page_view());
		// The key is taken from getId() once, here, so it stays "ima-sync-welcome" or "dashboard"
		// as computed now, even if vendor or sync state later change what getId() returns.
		app.registerBean(startPage.getId(), startPage);
		
		final ImaPageDescriptor homePage = new ImaPageDescriptor();
		// homePage and dashboard_classic share the Preferences model id and differ only in dialog,
		// name and id; Preferences.app_preferences() is called once for each.
		homePage.model_id(Preferences.app_preferences().id());
		homePage.setDialogName("homepage");
		homePage.setName("Übersicht");
			homePage.setId("homePage");
			homePage.setFilteringEnabled(false);
			app.registerBean(homePage.getId(), homePage);

		final ImaPageDescriptor dashboardPageClassic = new ImaPageDescriptor();
		dashboardPageClassic.model_id(Preferences.app_preferences().id());
		dashboardPageClassic.setDialogName("dashboard");
		dashboardPageClassic.setName("Suche");
			dashboardPageClassic.setId("dashboard_classic");
			dashboardPageClassic.setFilteringEnabled(false);
			app.registerBean(dashboardPageClassic.getId(), dashboardPageClassic);
		
		final ImaPageDescriptor welcomePage = new ImaPageDescriptor();
		// Sets both a model id and a configuration path, with the dialog "ima-sync-welcome", the
		// same string the start page's getId can return, while this page registers under
		// "welcome".
		welcomePage.model_id(IMA_sync_preferences.ima_sync_preferences().id());
		welcomePage.setConfig("evvemex/imaSync/preferences/config.xml");
		welcomePage.setDialogName("ima-sync-welcome");
		welcomePage.setName("Willkommen");
			welcomePage.setId("welcome");
			welcomePage.setFilteringEnabled(false);
			app.registerBean(welcomePage.getId(), welcomePage);
		
		final ImaPageDescriptor consultationsPageInvers = new ImaPageDescriptor();
		// Uses a path under "invers/" and turns filtering off, next to the "evvemex/" consultation
		// page below, which keeps its default.
		consultationsPageInvers.setConfig("invers/ima/app/consultations/1.1/config.xml");
		consultationsPageInvers.setName("BeratungenInvers");
			consultationsPageInvers.setId("consultationsInversPage");
			consultationsPageInvers.setFilteringEnabled(false);
			app.registerBean(consultationsPageInvers.getId(), consultationsPageInvers);
			
		final ImaPageDescriptor consultationsPage = new ImaPageDescriptor();
		consultationsPage.setConfig("evvemex/ima/app/consultation/1.2/config.xml");
		consultationsPage.setName("Dokumentationen");
			consultationsPage.setId("consultationsPage");
			app.registerBean(consultationsPage.getId(), consultationsPage);
			
		final ImaPageDescriptor comparison_import = new ImaPageDescriptor();
		// The import page's configuration lives under "evvemex/web/" instead of the app tree used
		// by the pages around it.
		comparison_import.setConfig("evvemex/web/comparison/import/config.xml");
		comparison_import.setName("Datenimport");
			comparison_import.setId("comparison_import");
			app.registerBean(comparison_import.getId(), comparison_import);

		final ImaPageDescriptor opportunityPage = new ImaPageDescriptor();
		opportunityPage.setConfig("evvemex/ima/app/note/1.1/config.xml");
		opportunityPage.setName("Notizen");
			opportunityPage.setId("notePage");
			opportunityPage.setNewActionCommand("cmd_new_note");
			app.registerBean(opportunityPage.getId(), opportunityPage);
		
		final ImaPageDescriptor letterPage = new ImaPageDescriptor();
		letterPage.setConfig("evvemex/ima/app/letter/1.2/config.xml");
		letterPage.setName("Briefe");
			letterPage.setId("letterPage");
			letterPage.setNewActionCommand("cmd_new_letter");
			app.registerBean(letterPage.getId(), letterPage);
			
		
		app.registerBean(letterPage.getId(), letterPage);
		
		final ImaPageDescriptor journalPage = new ImaPageDescriptor();
		// No name is set for the journal and timeline pages here.
		journalPage.setConfig("evvemex/ima/app/archive/1.1/config.xml");
			journalPage.setId("journalPage");
			app.registerBean(journalPage.getId(), journalPage);
			
		final ImaPageDescriptor timelinePage = new ImaPageDescriptor();
		timelinePage.setConfig("evvemex/ima/app/timeline/1.1/config.xml");
			timelinePage.setId("timelinePage");
			app.registerBean(timelinePage.getId(), timelinePage);
			
		final ImaPageDescriptor followupPage = new ImaPageDescriptor();
		followupPage.setName("Wiedervorlagen");
		followupPage.setId("followupPage");
		followupPage.setConfig("evvemex/ima/app/followup/1.2/config.xml");
		followupPage.setFilteringEnabled(true);
		app.registerBean(followupPage.getId(), followupPage);
		app.registerBean(followupPage.getId(), followupPage);
		
		
		final ImaPageDescriptor damagePage = new ImaPageDescriptor();
		damagePage.setName("Schäden");
		damagePage.setId("damagePage");
		damagePage.setConfig("evvemex/ima/app/damage/1.1/config.xml");
		damagePage.setFilteringEnabled(true);
		app.registerBean(damagePage.getId(), damagePage);
		app.registerBean(damagePage.getId(), damagePage);
		
		// Vertrag

		final ImaPageDescriptor contracts = new ImaPageDescriptor();
		// No name is set for the contracts page here.
		contracts.setConfig("evvemex/ima/app/contract/1.2/config.xml");
			contracts.setId("contractsPage");
			app.registerBean(contracts.getId(), contracts);

		final ImaPageDescriptor brokers = new ImaPageDescriptor();
		brokers.setConfig("evvemex/ima/app/broker/1.1/config.xml");
		brokers.setName("Vermittler");
			brokers.setId("brokersPage");
			brokers.setFilteringEnabled(false);
			app.registerBean(brokers.getId(), brokers);

		final ImaPageDescriptor products = new ImaPageDescriptor();
		products.setConfig("evvemex/ima/app/product/1.3/config.xml");
		products.setName("Produkte");
			products.setId("productsPage");
			app.registerBean(products.getId(), products);

		final ImaPageDescriptor investmentcenterPage = new ImaPageDescriptor();
		// The pages from here to the info page all use configuration paths under "invers/", and
		// most of them turn filtering off explicitly.
		investmentcenterPage.setConfig("invers/ima/app/startseite/1.1/config.xml");
		investmentcenterPage.setName("Investment");
			investmentcenterPage.setId("investmentcenterPage");
			investmentcenterPage.setFilteringEnabled(false);
			app.registerBean(investmentcenterPage.getId(), investmentcenterPage);

		final ImaPageDescriptor gewerbePage = new ImaPageDescriptor();
		gewerbePage.setConfig("invers/ima/app/gewerbe/emplace_started/1.1/config.xml");
		gewerbePage.setName("Gewerbe");
			gewerbePage.setId("gewerbePage");
			gewerbePage.setFilteringEnabled(false);
			app.registerBean(gewerbePage.getId(), gewerbePage);

		final ImaPageDescriptor allgemeinKonzeptePage = new ImaPageDescriptor();
		allgemeinKonzeptePage.setConfig("invers/ima/app/gewerbe/allgemeinkonzept/1.1/config.xml");
		allgemeinKonzeptePage.setName("Allgemeine Konzepte");
			allgemeinKonzeptePage.setId("allgemeinKonzeptePage");
			app.registerBean(allgemeinKonzeptePage.getId(), allgemeinKonzeptePage);

		final ImaPageDescriptor gewerbeRsPage = new ImaPageDescriptor();
		gewerbeRsPage.setConfig("invers/ima/app/gewerbe/rs/1.1/config.xml");
		gewerbeRsPage.setName("Gewerbliche Rechtsschutzversicherung");
			gewerbeRsPage.setId("gewerbeRsPage");
			app.registerBean(gewerbeRsPage.getId(), gewerbeRsPage);

		final ImaPageDescriptor sonderkonzeptPage = new ImaPageDescriptor();
		sonderkonzeptPage.setConfig("invers/ima/app/gewerbe/sonderkonzept/1.1/config.xml");
		sonderkonzeptPage.setName("Sonderkonzepte");
			sonderkonzeptPage.setId("sonderkonzeptPage");
			app.registerBean(sonderkonzeptPage.getId(), sonderkonzeptPage);

		final ImaPageDescriptor berechnungstoolsPage = new ImaPageDescriptor();
		berechnungstoolsPage.setConfig("invers/ima/app/gewerbe/berechnungstools/1.1/config.xml");
		berechnungstoolsPage.setName("Berechnungstools");
			berechnungstoolsPage.setId("berechnungstoolsPage");
			app.registerBean(berechnungstoolsPage.getId(), berechnungstoolsPage);
			
		final ImaPageDescriptor fondslistePage = new ImaPageDescriptor();
		fondslistePage.setConfig("invers/ima/app/fondsliste/1.1/config.xml");
		fondslistePage.setName("Fondsliste");
			fondslistePage.setId("fondslistePage");
			fondslistePage.setFilteringEnabled(false);
			app.registerBean(fondslistePage.getId(), fondslistePage);

		final ImaPageDescriptor fondsbibliothekPage = new ImaPageDescriptor();
		fondsbibliothekPage.setConfig("invers/ima/app/fondsbibliothek/1.1/config.xml");
		fondsbibliothekPage.setName("Fondsbibliothek");
			fondsbibliothekPage.setId("fondsbibliothekPage");
			fondsbibliothekPage.setFilteringEnabled(false);
			app.registerBean(fondsbibliothekPage.getId(), fondsbibliothekPage);

		final ImaPageDescriptor musterdepotsPage = new ImaPageDescriptor();
		musterdepotsPage.setConfig("invers/ima/app/musterdepots/1.1/config.xml");
		musterdepotsPage.setName("Musterdepots");
			musterdepotsPage.setId("musterdepotsPage");
			app.registerBean(musterdepotsPage.getId(), musterdepotsPage);

		final ImaPageDescriptor tl200Page = new ImaPageDescriptor();
		tl200Page.setConfig("invers/ima/app/tl200/1.1/config.xml");
		tl200Page.setName("TL 200");
			tl200Page.setId("tl200Page");
			tl200Page.setFilteringEnabled(false);
			app.registerBean(tl200Page.getId(), tl200Page);

		final ImaPageDescriptor mamaPage = new ImaPageDescriptor();
		mamaPage.setConfig("invers/ima/app/mama/1.1/config.xml");
		mamaPage.setName("M.A.M.A.");
			mamaPage.setId("mamaPage");
			mamaPage.setFilteringEnabled(false);
			app.registerBean(mamaPage.getId(), mamaPage);

		final ImaPageDescriptor plattformvergleichPage = new ImaPageDescriptor();
		plattformvergleichPage.setConfig("invers/ima/app/plattformvergleich/1.1/config.xml");
		plattformvergleichPage.setName("Plattformvergleich");
			plattformvergleichPage.setId("plattformvergleichPage");
			plattformvergleichPage.setFilteringEnabled(false);
			app.registerBean(plattformvergleichPage.getId(), plattformvergleichPage);

		final ImaPageDescriptor plattformenPage = new ImaPageDescriptor();
		plattformenPage.setName("Plattformen");
		plattformenPage.setConfig("invers/ima/app/plattformen/1.1/config.xml");
			plattformenPage.setId("plattformenPage");
			plattformenPage.setFilteringEnabled(false);
			app.registerBean(plattformenPage.getId(), plattformenPage);

		final ImaPageDescriptor formularcenterPage = new ImaPageDescriptor();
		formularcenterPage.setConfig("invers/ima/app/formularcenter/1.1/config.xml");
		formularcenterPage.setName("Investment-Formular-Center");
			formularcenterPage.setId("formularcenterPage");
			formularcenterPage.setFilteringEnabled(false);
			app.registerBean(formularcenterPage.getId(), formularcenterPage);

		final ImaPageDescriptor sachkundePage = new ImaPageDescriptor();
		sachkundePage.setName("Sachkunde-Präsentationen");
		sachkundePage.setConfig("invers/ima/app/sachkunde/1.1/config.xml");
			sachkundePage.setId("sachkundePage");
			sachkundePage.setFilteringEnabled(false);
			app.registerBean(sachkundePage.getId(), sachkundePage);

		final ImaPageDescriptor mscPage = new ImaPageDescriptor();
		mscPage.setConfig("invers/ima/app/msc/1.1/config.xml");
		mscPage.setName("MSC Anleitungen");
			mscPage.setId("mscPage");
			mscPage.setFilteringEnabled(false);
			app.registerBean(mscPage.getId(), mscPage);

		final ImaPageDescriptor mscVideoPage = new ImaPageDescriptor();
		mscVideoPage.setConfig("invers/ima/app/msc/videos/1.1/config.xml");
		mscVideoPage.setName("MSC Video-Anleitungen");
			mscVideoPage.setId("mscVideoPage");
			mscVideoPage.setFilteringEnabled(false);
			app.registerBean(mscVideoPage.getId(), mscVideoPage);
			
		final ImaPageDescriptor imaAnleitungenPage = new ImaPageDescriptor();
		imaAnleitungenPage.setConfig("invers/ima/app/anleitungen/1.1/config.xml");
		imaAnleitungenPage.setName("IMA Anleitungen");
			imaAnleitungenPage.setId("imaAnleitungenPage");
			imaAnleitungenPage.setFilteringEnabled(false);
			app.registerBean(imaAnleitungenPage.getId(), imaAnleitungenPage);

		final ImaPageDescriptor investmentnewsPage = new ImaPageDescriptor();
		// No name is set for the investment news and accounting pages here.
		investmentnewsPage.setConfig("invers/ima/app/investmentnews/1.1/config.xml");
			investmentnewsPage.setId("investmentnewsPage");
			investmentnewsPage.setFilteringEnabled(false);
			app.registerBean(investmentnewsPage.getId(), investmentnewsPage);
			
		final ImaPageDescriptor accountingPage = new ImaPageDescriptor();
		accountingPage.setConfig("invers/ima/app/accounting/1.1/config.xml");
			accountingPage.setId("accountingPage");
			accountingPage.setFilteringEnabled(false);
			app.registerBean(accountingPage.getId(), accountingPage);

		final ImaPageDescriptor info = new ImaPageDescriptor();
		info.setConfig("invers/ima/app/info/1.1/config.xml");
		info.setName("Informationen");
			info.setId("infoPage");
			info.setFilteringEnabled(false);
			app.registerBean(info.getId(), info);

		final ImaPageDescriptor supplierPage = new ImaPageDescriptor();
		supplierPage.setConfig("evvemex/ima/app/supplier/1.2/config.xml");
		supplierPage.setName("Anbieter");
			supplierPage.setId("supplierPage");
			app.registerBean(supplierPage.getId(), supplierPage);

		final ImaPageDescriptor kapitalanlagegesellschaften = new ImaPageDescriptor();
		kapitalanlagegesellschaften.setConfig("invers/ima/app/kapitalanlagegesellschaften/1.1/config.xml");
		kapitalanlagegesellschaften.setName("Kapitalanlagegesellschaften");
			kapitalanlagegesellschaften.setId("kapitalanlagegesellschaftenPage");
			// Filtering is turned on here, unlike most of the "invers/" pages before it.
			kapitalanlagegesellschaften.setFilteringEnabled(true);
			app.registerBean(kapitalanlagegesellschaften.getId(), kapitalanlagegesellschaften);
			
		final ImaPageDescriptor templatePage = new ImaPageDescriptor();
		templatePage.setConfig("evvemex/ima/app/template/1.1/config.xml");
		templatePage.setName("Vorlagen");
			templatePage.setId("templatePage");
			app.registerBean(templatePage.getId(), templatePage);

			final ImaPageDescriptor mailtemplatePage = new ImaPageDescriptor();
			// Shares the "Vorlagen" name prefix with the template page but has its own
			// configuration path and id.
			mailtemplatePage.setConfig("evvemex/ima/app/mail/template/1.1/config.xml");
			mailtemplatePage.setName("Vorlagen E-Mail");
				mailtemplatePage.setId("mailtemplatePage");
				app.registerBean(mailtemplatePage.getId(), mailtemplatePage);

		final ImaPageDescriptor forum = new ImaPageDescriptor();
		forum.setConfig("evvemex/ima/app/forum/1.1/config.xml");
		forum.setName("IMA Forum");
			forum.setId("forumPage");
			app.registerBean(forum.getId(), forum);

		final ImaPageDescriptor inversweb = new ImaPageDescriptor();
		inversweb.setConfig("evvemex/ima/app/inversweb/1.1/config.xml");
		inversweb.setName("Geschützter Bereich");
			inversweb.setId("inverswebPage");
			app.registerBean(inversweb.getId(), inversweb);
			
		final ImaPageDescriptor investmentrechner = new ImaPageDescriptor();
		investmentrechner.setConfig("invers/ima/app/investmentrechner/1.1/config.xml");
		investmentrechner.setName("Geldanlagerechner");
			investmentrechner.setId("investmentrechnerPage");
			app.registerBean(investmentrechner.getId(), investmentrechner);
			
		final ImaPageDescriptor inexTransferDepotPage = new ImaPageDescriptor();
		// No name is set for this page here.
		inexTransferDepotPage.setConfig("evvemex/ima/app/inex/transfer/depot/1.1/config.xml");
			inexTransferDepotPage.setId("inex_transfer_depot_page");
			app.registerBean(inexTransferDepotPage.getId(), inexTransferDepotPage);
		
			//-----------------------------------------------------------------------------
			// Additional views
			//-----------------------------------------------------------------------------
			
		final MnViewDescriptor documentsView = new MnViewDescriptor();
		// Uses the same configuration path as the documents page. It is registered under a fixed
		// name because MnViewDescriptor.getId() returns a hash string, not a readable key.
		documentsView.setConfig("evvemex/ima/app/documents/1.1/config.xml");
			app.registerBean("documentsView", documentsView);
		
			
		final MnViewDescriptor inactivityView = new MnViewDescriptor();
		// Only the config path is set, so createView builds the model from that path and the UI
		// document for the default dialog "dialog".
		inactivityView.setConfig("evvemex/ima/app/inactivity/1.1/config.xml");
		app.registerBean("inactivityView", inactivityView);
	}
	
}
