/*
 * Builds an installer panel with a Visual Studio integration checkbox and an Outlook add-in
 * checkbox, whose two radio buttons choose all users or the current user, and writes the choices
 * back to installer variables. setupUI reads the $...$ variables into static flags.
 * CreateVSAddinOptionsOption and CreateOutlookOptionsPanel then build the controls from those
 * flags. itemStateChanged and panelIsDisplayed keep the radio buttons in step with the Outlook
 * checkbox. okToContinue and okToGoPrevious call SetPanelValuesToIAVariables, which writes the
 * same variables setupUI reads, so a later setupUI starts from the user's last choices.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TTAddinsInstallerPanel extends CustomCodePanel implements ItemListener
{
	/**
	 * Controls and flags are static and shared by every instance, so each setupUI call overwrites
	 * them; only vs_state, outlook_state and ds_state belong to one instance.
	 */
	private static String m_title = "";
	private static String m_productName = "";
	private static int n_controlCount = 4; //rowCount
	private static Label text_description;
	private static JPanel pnl_vsaddinOptions;
	private static JCheckBox cb_installVS;
	private static boolean b_enableVScheckbox;
	private static boolean b_enableVS;

	private static boolean b_enableOutlookCheckBox;
	private static boolean b_installOutlookAddin;
	private static boolean b_warnOldOutlook;
	private static JPanel pnl_outlookOptions;
	private static JCheckBox cb_installOutlook;
	private static JPanel pnl_rbgroup;
	private static ButtonGroup rb_group_outlook;
	private static JRadioButton rb_allusers;
	private static JRadioButton rb_currentuser;
	private static JRadioButton rb_junk;
	private static Label lbl_warnOutlook2k3;
	
	private static boolean	b_ShowDSPanel;

	private static Label lbl_debugoutput;
	private static boolean bDebugOutput;
	
	private static CustomCodePanelProxy ccpp;
	
	private String vs_state;
	private String outlook_state;
	private String ds_state;
	private static boolean bRunOnce = false;
    private static boolean bRemoveAll = false; //boolean to remove all of the controls
	private static boolean DEBUG = true;
	
	
	/**
	 * Set values read from IA strings. Create panel...
	 */
	public boolean	setupUI(CustomCodePanelProxy ccpp)
	{
		// Never set to false, so setupUI reports success even when the catch block shows the error
		// label.
		boolean bret = true;
		StringBuffer sbdebug = new StringBuffer();
		int index = 0;		
		try {
    		// The first call only sets the flag; each later call clears the rows added before, so
    		// revisiting the panel does not stack a second set of controls.
    		if(bRemoveAll)
    		{
    			removeAll();
    		} else {
    			bRemoveAll = true;
    		}
    		
    		//Variable initialization
			m_title = "Integration Options";
    		sbdebug.append("["+Integer.toString(index)+":"+m_title+"]");
    		m_productName = ccpp.substitute("$PROD_NAME$");
    		
    		String dsDir = ccpp.substitute("$DS_APPLICATION_DIR$");
    		if (dsDir.equals("")) {
    			b_ShowDSPanel = true;
    		} else {
    			b_ShowDSPanel = false;
    		}
    		sbdebug.append("["+Integer.toString(++index)+":"+Boolean.toString(b_ShowDSPanel)+":"+dsDir+"]");
    		
    		// Each flag is true only for the text true in any letter case; any other text gives
    		// false.
    		if (ccpp.substitute("$ENABLE_VS_CHECKBOX$").equalsIgnoreCase("true")) {
    			b_enableVScheckbox = true;
    		} else {
    			b_enableVScheckbox = false;
    		}
    		sbdebug.append("["+Integer.toString(++index)+":"+Boolean.toString(b_enableVScheckbox)+"]");
    		
    		if (ccpp.substitute("$ENABLE_VS_ADDIN$").equalsIgnoreCase("true")) {
    			b_enableVS = true;
    		} else {
    			b_enableVS = false;
    		}
    		sbdebug.append("["+Integer.toString(++index)+":"+Boolean.toString(b_enableVS)+"]");
    		
    		if (ccpp.substitute("$ENABLE_OUTLOOK_CHECKBOX$").equalsIgnoreCase("true")) {
    			b_enableOutlookCheckBox = true;
    		} else {
    			b_enableOutlookCheckBox = false;
    		}
    		sbdebug.append("["+Integer.toString(++index)+":"+Boolean.toString(b_enableOutlookCheckBox)+"]");
    		
    		if (ccpp.substitute("$INSTALL_OUTLOOK_ADDIN$").equalsIgnoreCase("true")) {
    			b_installOutlookAddin = true;
    		} else {
    			b_installOutlookAddin = false;
    		}
    		sbdebug.append("["+Integer.toString(++index)+":"+Boolean.toString(b_installOutlookAddin)+"]");
    		
    		// A null from getVariable is turned into the empty string, which gives false.
    		Object warnOldOutlook = ccpp.getVariable("$WARN_OLD_OUTLOOK$");
    		String warnOldOutlookStr = "";
    		if (warnOldOutlook != null) {
    			warnOldOutlookStr = (String) warnOldOutlook;
    		}
    		if (warnOldOutlookStr.equalsIgnoreCase("true")) {
    			b_warnOldOutlook = true;
    		} else {
    			b_warnOldOutlook = false;
    		}
    		sbdebug.append("["+Integer.toString(++index)+":"+Boolean.toString(b_warnOldOutlook)+"]");
    		
    	
    		//Load the Panel
    		int extraControl = b_warnOldOutlook ? 1 : 0;
    		setLayout(new GridLayout(n_controlCount + extraControl, 1, 0, 2-extraControl));

    		//Add VS Addin Checkbox
    		CreateVSAddinOptionsOption();
    		this.add(pnl_vsaddinOptions);
    		//Add Outlook Checkbox
    		CreateOutlookOptionsPanel();
    		this.add(pnl_outlookOptions);    		
    		// Must follow CreateOutlookOptionsPanel, which creates cb_installOutlook; the warning
    		// leaves the checkbox disabled in whatever state $INSTALL_OUTLOOK_ADDIN$ gave it, and
    		// nothing here enables it again.
    		if (b_warnOldOutlook) {
	    		cb_installOutlook.setEnabled(false);
				lbl_warnOutlook2k3 = new Label("The "+m_productName+" Outlook Add-in no longer supports Outlook 2003 or 2007.");
	    		Font font = this.getFont();
	    		lbl_warnOutlook2k3.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
	    		lbl_warnOutlook2k3.setForeground(Color.RED);
	    		this.add(lbl_warnOutlook2k3);
    		}
   		
			LogDebugMessage(sbdebug.toString());
    	}
    	catch (Exception e) {
   			// The debug trail shows how many values were read before the failure; the red label is
   			// appended after whatever controls were already added.
   			LogDebugMessage("Error: "+sbdebug.toString());
			LogDebugMessage(e.getMessage());
			Label text_error = new Label("An unexpected error occurred");
			Font font = this.getFont();
			text_error.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
			text_error.setForeground(Color.RED);
			add(text_error);
		}
		
		return bret;
	}
	
	private	void	CreateOutlookOptionsPanel()
	{
		// BorderLayout puts the checkbox at the top, a blank label on the west to indent the radio
		// group in the centre, and the hidden radio button in the south.
		pnl_outlookOptions = new JPanel();
		pnl_outlookOptions.setLayout(new BorderLayout(0, 0));	
		pnl_outlookOptions.setOpaque(false);
		cb_installOutlook = new JCheckBox("Install "+ m_productName+" Outlook Add-in", b_installOutlookAddin); 		
	    cb_installOutlook.setEnabled(b_enableOutlookCheckBox); 	
	    cb_installOutlook.addItemListener(this);//enable or disable the radio buttons along with this checkbox
	    cb_installOutlook.setOpaque(false);	    
	    pnl_outlookOptions.add(cb_installOutlook, BorderLayout.PAGE_START);
	    //Set up the Radio Buttons
	    pnl_rbgroup = new JPanel();
	    pnl_rbgroup.setLayout(new GridLayout(2, 1, 0, 0));
	    pnl_rbgroup.setOpaque(false);
	    rb_group_outlook = new ButtonGroup();

	    //Add the AllUsers RadioButton
	    rb_allusers = new JRadioButton("Enable for all users", b_installOutlookAddin);
	    rb_allusers.setEnabled(b_enableOutlookCheckBox); //mimic disabling the Outlook checkbox
	    rb_allusers.setOpaque(false);
		//Set up the current user Radio
	    rb_currentuser = new JRadioButton("Enable for current user only", false);
	    rb_currentuser.setEnabled(b_enableOutlookCheckBox); //mimic disabling the Outlook checkbox
	    rb_currentuser.setOpaque(false);
	    rb_junk = new JRadioButton("", false);//workaround to make it look good w/o the radio buttons
	    rb_junk.setVisible(false);
	    rb_junk.setEnabled(false);
	    rb_junk.setOpaque(false);
	    
	    rb_group_outlook.add(rb_allusers);
	    rb_group_outlook.add(rb_currentuser);
	    // In the group, so selecting it clears the other two.
	    rb_group_outlook.add(rb_junk);
	    pnl_rbgroup.add(rb_allusers);
	    pnl_rbgroup.add(rb_currentuser);
	    
	    //setup the justifications
	    JLabel away = new JLabel("   ");
	    away.setOpaque(false);
	    pnl_outlookOptions.add(away, BorderLayout.WEST);
	    pnl_outlookOptions.add(pnl_rbgroup, BorderLayout.CENTER);
	    pnl_outlookOptions.add(rb_junk, BorderLayout.SOUTH);	    
	}
	
	private	void	CreateVSAddinOptionsOption()
	{
		pnl_vsaddinOptions = new JPanel();
		pnl_vsaddinOptions.setLayout(new GridLayout(1, 0));	
		pnl_vsaddinOptions.setOpaque(false);
		cb_installVS = new JCheckBox("Install Visual Studio integration ", b_enableVS); 		
	    cb_installVS.setEnabled(b_enableVScheckbox); 	
	    cb_installVS.addItemListener(this);
	    cb_installVS.setOpaque(false);	    
	    pnl_vsaddinOptions.add(cb_installVS);
	}

 	
	/**
	 * Runs each time the panel is shown: a checked Outlook box enables both radio buttons and an
	 * unchecked one disables them, overriding the enabled state set at creation. Nothing happens
	 * while the checkbox has never been created.
	 */
	public void panelIsDisplayed() {
		if (cb_installOutlook != null) {
			boolean outlookSelected = cb_installOutlook.isSelected();
			rb_allusers.setEnabled(outlookSelected);
			rb_currentuser.setEnabled(outlookSelected);
		}
	}
	
	
	public	boolean	okToContinue()
	{
		SetPanelValuesToIAVariables();
		return true;
	}
	
	/**
	 * Saving on Back as well as Next keeps the choices when the user returns to this panel;
	 * neither method ever blocks navigation.
	 */
	public	boolean	okToGoPrevious()
	{
		SetPanelValuesToIAVariables();
		return true;
	}	
	
	/**
	 * Set IA vars from the state of the panel's controls
	*/
	public	void	SetPanelValuesToIAVariables()
	{
		// Stays AllUsers unless the Outlook box is checked and All users is not selected. Example:
		// Outlook checked with Current user chosen gives true and CurrentUser; Outlook unchecked
		// gives false and AllUsers whatever the radios show.
		String sCasPolLevel = "AllUsers";// default case
		if (cb_installVS != null && cb_installVS.isSelected()) {
			vs_state = "true";
		} else {
			vs_state = "false";
		}
		if (cb_installOutlook != null && cb_installOutlook.isSelected()) {
			outlook_state = "true";
			if (rb_allusers.isSelected()) {
				sCasPolLevel = "AllUsers";
			} else {
				sCasPolLevel = "CurrentUser";
			}
		} else {
			outlook_state = "false";	
		}
		// These are the variables setupUI reads, so the next setupUI call rebuilds the checkboxes
		// in the saved state; controls that were never built count as unchecked.
		customCodePanelProxy.setVariable("$ENABLE_VS_ADDIN$", vs_state);
		customCodePanelProxy.setVariable("$INSTALL_OUTLOOK_ADDIN$", outlook_state);
		customCodePanelProxy.setVariable("$CASPOL_CMD_LEVEL$", sCasPolLevel);
		LogDebugMessage("["+vs_state+":"+ outlook_state+":"+sCasPolLevel+"] [ds: ]");
		

	}
		
	
	
	public String getTitle() {
		//this is the tree panel's name
		return m_title;
	}
	
	//JCheckBox Event 
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		ItemSelectable source = e.getItemSelectable();
		int changedState = e.getStateChange();
		// The Outlook checkbox is recognised by the word "Outlook" in its toString, which includes
		// its label text. The VS checkbox label lacks that word, so it changes nothing here.
		if (source.toString().indexOf("Outlook") > 0)
		{
			// Checking falls back to All users unless Current user was already picked, so one
			// visible option is selected.
			if (changedState == ItemEvent.SELECTED)
			{
				rb_allusers.setEnabled(true);
				rb_currentuser.setEnabled(true);
				if (!rb_currentuser.isSelected())
					rb_allusers.setSelected(true);				
			}
			else 
			{
				// Within a ButtonGroup, setSelected(false) does not clear the selected button, so
				// selecting the hidden button first is what leaves neither visible option
				// selected.
				rb_junk.setSelected(true);
				rb_allusers.setEnabled(false);
				rb_allusers.setSelected(false);
				rb_currentuser.setEnabled(false);
				rb_currentuser.setSelected(false);	
			}
		}
	}
		 
	
	/**
	 * Prints every message to standard output with a TT_Addins prefix, whatever DEBUG holds.
	 */
	public void LogDebugMessage(String message) {
		System.out.println("TT_Addins: " + message);
					
	}
}
