/*
 * Builds a fixed table of default command faces, each holding a display name and optionally a
 * mnemonic and an accelerator, and serves them by command id. The table is filled once in the
 * constructor; instance() hands out a lazily created shared manager. getFace returns the stored
 * face object itself, so a change a caller makes to it is seen by every later caller. No listener
 * is registered while the constructor runs, so none of the setName calls fires a property event.
 */
package fad.swingXt.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * Holds the default faces (name, mnemonic, accelerator) of the
 * application's commands, keyed by command id.
 */
public class ActionFaceManager
{
	/**
	 * The shared manager, created on the first instance() call; direct constructor calls build
	 * separate tables.
	 */
	private static ActionFaceManager	instance;

	/**
	 * Maps command id to face; it is a HashMap, so a later put for the same id replaces the
	 * earlier face.
	 */
	private final Map<String, ActionFace>		faces	= new HashMap<>();

	public ActionFaceManager()
	{
		ActionFace nextFace = new ActionFace();
		
		nextFace.setName("Weiter");
		// The third argument false makes the stroke fire on key press rather than on release; this
		// one is Ctrl+Right.
		nextFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK, false));
		
		faces.put("cmd_next", nextFace);
		
		ActionFace newNextFace = new ActionFace();
		newNextFace.setName("Weiter");
		newNextFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK, false));
		// This cmd_new entry is replaced further down by a face with an empty name, so the
		// Ctrl+Left accelerator set here is not what getFace("cmd_new") returns.
		faces.put("cmd_new", newNextFace);
		
		ActionFace previousFace = new ActionFace();
		previousFace.setName("Zur\u00fcck");
		previousFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_previous", previousFace);
		
		ActionFace closeFace = new ActionFace();
		closeFace.setName("Schlie\u00dfen");
		// Faces with no accelerator keep null, and getValue(ACCELERATOR_KEY) returns that null
		// unchanged.
		faces.put("cmd_close", closeFace);
		
		ActionFace saveFace = new ActionFace();
		saveFace.setName("Speichern");
		faces.put("cmd_save", saveFace);
		
		ActionFace printFace = new ActionFace();
		printFace.setName("Drucken");
		faces.put("cmd_print", printFace);
		
		ActionFace cancelFace = new ActionFace();
		cancelFace.setName("Abbrechen");
		// Escape with no modifier, so the modifier value is 0.
		cancelFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
		faces.put("cmd_cancel", cancelFace);
		
		ActionFace openFace = new ActionFace();
		openFace.setName("\u00d6ffnen");
		faces.put("cmd_open", openFace);
		
		ActionFace deleteFace = new ActionFace();
		deleteFace.setName( "L\u00f6schen" );
		faces.put("cmd_delete", deleteFace);
		
		ActionFace newFace = new ActionFace();
		newFace.setName( "" );
		// Overwrites the earlier cmd_new entry; the resulting face has an empty name, mnemonic 0
		// and no accelerator.
		faces.put("cmd_new", newFace);
		
		ActionFace newPersonFace = new ActionFace();
		// The command stored here cannot be read through ActionFace.getValue, which answers only
		// the name, icon, mnemonic and accelerator keys.
		newPersonFace.setActionCommand("cmd_new_person");
		newPersonFace.setName("Person");
		// The mnemonic is a KeyEvent virtual key code; faces that set none keep the default 0.
		newPersonFace.setMnemonic(KeyEvent.VK_P);
		newPersonFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_person", newPersonFace);
		
		ActionFace newFirmFace = new ActionFace();
		newFirmFace.setName("Firma");
		newFirmFace.setMnemonic(KeyEvent.VK_F);
		newFirmFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_firm", newFirmFace);
		
		ActionFace newConsultingFace = new ActionFace();
		newConsultingFace.setName("Beratung");
		newConsultingFace.setMnemonic(KeyEvent.VK_R);
		faces.put("cmd_new_consulting", newConsultingFace);
		
		ActionFace fileFace = new ActionFace();
		fileFace.setName("Datei");
		fileFace.setMnemonic(KeyEvent.VK_D);
		faces.put("cmd_file", fileFace);
		
		ActionFace editFace = new ActionFace();
		editFace.setName("Bearbeiten");
		editFace.setMnemonic(KeyEvent.VK_B);
		faces.put("cmd_edit", editFace);
		
		ActionFace helpFace = new ActionFace();
		helpFace.setName("Hilfe");
		helpFace.setMnemonic(KeyEvent.VK_H);
		faces.put("cmd_help", helpFace);
		
		ActionFace newConsultingCategoryFace = new ActionFace();
		newConsultingCategoryFace.setName("Beratung Sparte");
		newConsultingCategoryFace.setMnemonic(KeyEvent.VK_S);
		newConsultingCategoryFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_consulting_category", newConsultingCategoryFace);
		
		ActionFace newConsultingScoringFace = new ActionFace();
		newConsultingScoringFace.setName("Risikoaufnahme");
		newConsultingScoringFace.setMnemonic(KeyEvent.VK_R);
		newConsultingScoringFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_consulting_scoring", newConsultingScoringFace);
		
		ActionFace newConsultingLifeFace = new ActionFace();
		newConsultingLifeFace.setName("Beratung Leben");
		newConsultingLifeFace.setMnemonic(KeyEvent.VK_L);
		newConsultingLifeFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_consulting_life", newConsultingLifeFace);
		
		ActionFace newConsultingInvestmentFace = new ActionFace();
		newConsultingInvestmentFace.setName("Beratung Investment");
		newConsultingInvestmentFace.setMnemonic(KeyEvent.VK_G);
		newConsultingInvestmentFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_consulting_investment", newConsultingInvestmentFace);
		
		
		ActionFace newFollowupFace = new ActionFace();
		newFollowupFace.setName("Wiedervorlage");
		newFollowupFace.setMnemonic(KeyEvent.VK_W);
		newFollowupFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_followup", newFollowupFace);
		
		ActionFace newOrderFace = new ActionFace();
		newOrderFace.setName("Materialbestellung");
		newOrderFace.setMnemonic(KeyEvent.VK_M);
		newOrderFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_order", newOrderFace);
		
		ActionFace newNoteFace = new ActionFace();
		newNoteFace.setName("Notiz");
		newNoteFace.setMnemonic(KeyEvent.VK_N);
		newNoteFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_note", newNoteFace);
		
		ActionFace newLetterFace = new ActionFace();
		newLetterFace.setName("Brief");
		newLetterFace.setMnemonic(KeyEvent.VK_B);
		newLetterFace.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK, false));
		faces.put("cmd_new_letter", newLetterFace);
		
		ActionFace newMailFace = new ActionFace();
		newMailFace.setName("E-Mail an die Musterfirma AG");
		newMailFace.setMnemonic(KeyEvent.VK_E);
		newMailFace.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK, false ) );
		faces.put("cmd_new_mail", newMailFace );

		ActionFace newConsultingHealthFace = new ActionFace();
		newConsultingHealthFace.setName("Beratung Krankenversicherung");
		newConsultingHealthFace.setMnemonic( KeyEvent.VK_K );
		newConsultingHealthFace.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK, false ) );
		faces.put( "cmd_new_consulting_health", newConsultingHealthFace );		
		
		
		ActionFace storeTestCaseFace = new ActionFace();
		storeTestCaseFace.setName( "Testfall speichern" );
		// Adding the masks gives the same result as OR-ing them because they are separate bits:
		// META_DOWN_MASK 256 plus ALT_DOWN_MASK 512 gives 768, which is Meta+Alt+S.
		storeTestCaseFace.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, InputEvent.META_DOWN_MASK + InputEvent.ALT_DOWN_MASK, false ) );
		faces.put( "cmd_store_test_case", storeTestCaseFace );
		
		
	}

	/**
	 * @return the shared instance, created on first use
	 */
	public static ActionFaceManager instance()
	{
		// Builds the manager on the first call and returns that same object on every later call.
		if(instance == null)
		{
			instance = new ActionFaceManager();
		}

		return instance;
	}

	/**
	 * Method getFace
	 * 
	 * @param faceId
	 * @return ActionFace
	 */
	public ActionFace getFace(String faceId)
	{
		// Returns null for an unknown id; otherwise returns the stored instance, not a copy.
		return faces.get(faceId);
	}

	/**
	 * Only forces creation of the shared instance.
	 */
	public static void main(String args)
	{
		instance();
	}
}
