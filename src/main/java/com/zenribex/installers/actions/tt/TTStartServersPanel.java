/*
 * Builds an installer panel that asks whether to start the license server and the product server,
 * each with an optional admin-utility checkbox. setupUI clears the install flags, and
 * GetInstallerVariables fills them from installer variables. The two Create methods then build
 * stacked radio-button groups whose enabled state follows those flags. itemStateChanged keeps each
 * admin checkbox usable only while its server's start button is selected. okToContinue writes the
 * final choices back as "true" or "false" installer variables. All widgets and flags are static
 * fields, so every instance shares them.
 */
package com.zenribex.installers.actions.tt;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

//**************************************************************************************************
//**************************************************************************************************
////                          TTStartServersPanel Class
//**************************************************************************************************
//**************************************************************************************************

public class TTStartServersPanel extends CustomCodePanel implements ItemListener
{
	/**
	 * Returned by getTitle; empty until setupUI runs.
	 */
	private static String m_title = "";
	private static int n_controlCount = 2;
	
	private static Font font;
	
	private static JPanel pnl_LSOptionPanel;
	private static JLabel lbl_LicenseServer;
	private static JTextArea lbl_LSmsg;
	private static ButtonGroup cbg_ls;
	private static JRadioButton rb_startLS;
	private static JRadioButton rb_dontstartLS;
	private static JCheckBox cb_startLSAdmin;
	/**
	 * Set to true only in GetInstallerVariables, so setupUI must reset it to false first.
	 */
	private static boolean b_installLS;
	/**
	 * Initial selection of the start button; it equals b_installLS once GetInstallerVariables has
	 * run.
	 */
	private static boolean b_startLS;
	private static String LSrunmode; 
	private static boolean b_startLSAdmin;
	/**
	 * Whether the admin checkbox may be enabled; true only when the license server is installed
	 * and $SS_LS_ADMIN$ is "true".
	 */
	private static boolean b_enableLSAdmin;
	
	private static JPanel pnl_TTOptionPanel;
	private static JLabel lbl_TestTrackServer;
	private static TextArea lbl_TTmsg;
	private static ButtonGroup cbg_tt;
	private static JRadioButton rb_startTT;
	private static JRadioButton rb_dontstartTT;
	private static JCheckBox cb_startTTAdmin;
	/**
	 * Product-server flags follow the same rules as the license-server flags above, driven by
	 * $SS_INSTALL_TT$ and $SS_TT_ADMIN$.
	 */
	private static boolean b_installTT;
	private static boolean b_startTT;
	private static String TTrunmode; 
	private static boolean b_startTTAdmin;
	private static boolean b_enableTTAdmin;
	
	private static JLabel lbl_debugoutput;
	
	private static boolean bDebugOutput;
	private static boolean bRunOnce = false;
	
	/**
	 * Both names label the controls, and itemStateChanged uses them to tell the two button groups
	 * apart.
	 */
	private static String m_productName = "";
	private static String m_lsProductName = "";
	
    //***************************************************************************
    // Constructor
    // Purpose: Initializes class
    // Inputs: None
    // Return: Nothing
    //***************************************************************************

    public TTStartServersPanel()
    {
    }
	
    //***************************************************************************
    // setupUI
    // Purpose: Gets called by the installer to do basic UI setup
    // Inputs: CustomCodePanelProxy object
    // Return: Boolean value indicating if setup was successful
    //***************************************************************************

    public boolean setupUI(CustomCodePanelProxy ccpp)
    {
       	bDebugOutput = false;
        
        m_title = "Start Servers";
        
        // Cleared before GetInstallerVariables, which only ever sets them to true; without this a
        // repeat call would keep a stale true.
        b_installLS = false;
        b_installTT = false;
        b_enableTTAdmin = false;
        b_enableLSAdmin = false;
        
        GetInstallerVariables(ccpp);
        
        // With neither server installed, no controls are built and setupUI returns false.
        if (!b_installLS && !b_installTT)
        {
        	LogDebugMessage("Not installing either Server.");
        	return false;
        }
        
		font = new Font("Dialog", Font.BOLD, 14);
		
		// Removing existing children lets setupUI run again without stacking duplicate sub-panels.
		removeAll();
		// Two equal rows with a 20-pixel vertical gap: license server on top, product server
		// below. Both are added even if only one server is installed, with the other's buttons
		// disabled.
		setLayout(new GridLayout(2, 1, 1, 20));
		
		pnl_LSOptionPanel = CreateLSOptionPanel();
		add(pnl_LSOptionPanel);
			
		pnl_TTOptionPanel = CreateTTOptionPanel();
		add(pnl_TTOptionPanel);			

		return true;
    }

    //***************************************************************************************
    //
    //  Retrieve installer variables
    //
    //***************************************************************************************
    
    private void GetInstallerVariables(CustomCodePanelProxy ip)
    {
    	String s_process = "start";
    	
    	try
    	{
    		// Only the exact string "true" counts; null or any other value leaves the server
    		// uninstalled.
    		String s_installerTT = ip.substitute("$SS_INSTALL_TT$");
    		m_productName = ip.substitute("$PROD_NAME$");
    		m_lsProductName = ip.substitute("$LS_PROD_NAME$");
    		    		
    		if (s_installerTT != null)
    		{
    			if (s_installerTT.equals("true"))
    				b_installTT = true;
    		}
    		
    		if (b_installTT)
    		{
    			// An installed server defaults to being started, with its admin utility unchecked.
    			b_startTT = true;
    			b_startTTAdmin = false;
    		
    			String s_ttAdmin = ip.substitute("$SS_TT_ADMIN$");
	    		if (s_ttAdmin != null)
	    		{	  
	    			if (s_ttAdmin.equals("true"))
	    				b_enableTTAdmin = true;
	    			else
	    				b_enableTTAdmin = false;
	    		}
	    		else
	    		{
	    			b_enableTTAdmin = false;	  
	    		}
    		}
    		else
    		{
        		b_startTT = false;
        		b_startTTAdmin = false;
    			b_enableTTAdmin = false;    		
    		}
    		
    		String s_installerLS = ip.substitute("$SS_INSTALL_LS$");
    		if (s_installerLS != null)
    		{
    			if (s_installerLS.equals("true"))
    				b_installLS = true;
    		}
    		
    		if (b_installLS)
    		{
	    		b_startLS = true;
	    		b_startLSAdmin = false;
    			
    			String s_lsAdminInstall = ip.substitute("$SS_LS_ADMIN$");
	    		if (s_lsAdminInstall != null)
	    		{	    	
	    			if (s_lsAdminInstall.equals("true"))
	    				b_enableLSAdmin = true;
	    			else
	    				b_enableLSAdmin = false;
	    		}
	    		else
	    		{
	    			b_enableLSAdmin = false;
	    		}
    		}
    		else
    		{
        		b_startLS = false;
        		b_startLSAdmin = false;
    			b_enableLSAdmin = false;    		
    		}
    		
    		LogDebugMessage("Install LS: [" + Boolean.toString(b_installLS) + "]");
    		LogDebugMessage("Install TT: [" + Boolean.toString(b_installTT) + "]");
    	}
    	catch(Exception e)
    	{
    		LogDebugMessage("get vars exception: " + s_process);
    		LogDebugMessage(e.getMessage());
    	}
    }

    /**
     * Builds a titled block: a bold label on top and a three-row grid holding the start button, an
     * indented admin checkbox, and the do-not-start button. The two radio buttons share a
     * ButtonGroup, so selecting one deselects the other.
     */
    private JPanel CreateTTOptionPanel()
    {
  		JPanel pnl_outerPanel = new JPanel();
  		pnl_outerPanel.setLayout(new BorderLayout(1,5));
  		pnl_outerPanel.setOpaque(false);
  		
  		lbl_TestTrackServer = new JLabel(m_productName + " Server");
  		lbl_TestTrackServer.setFont(font);
  		lbl_TestTrackServer.setOpaque(false);
  		pnl_outerPanel.add(lbl_TestTrackServer, BorderLayout.PAGE_START);
  		
  		//  set up all the components needed for the unit options panel
		ButtonGroup bg_tt = new ButtonGroup();
		
		// Both radio buttons report to itemStateChanged, which enables or clears the admin
		// checkbox; the checkbox itself has no listener.
		rb_startTT = new JRadioButton("Start the " + m_productName + " Server", b_startTT);
		rb_startTT.addItemListener(this);
		rb_startTT.setEnabled(b_installTT);
		rb_startTT.setOpaque(false);
		
		cb_startTTAdmin = new JCheckBox("Start the " + m_productName + " Server Admin Utility", b_startTTAdmin);
		cb_startTTAdmin.setEnabled(b_enableTTAdmin);
		cb_startTTAdmin.setOpaque(false);
		
		rb_dontstartTT = new JRadioButton("Do not start the " + m_productName + " Server",!b_startTT);
		rb_dontstartTT.addItemListener(this);
		rb_dontstartTT.setEnabled(b_installTT);
		rb_dontstartTT.setOpaque(false);

		bg_tt.add(rb_startTT);
		bg_tt.add(rb_dontstartTT);
			
		//  add the unit buttons to a vertical panel
		JPanel pnl_innerPanel = new JPanel();
		pnl_innerPanel.setLayout(new GridLayout(3, 1));
		pnl_innerPanel.setOpaque(false);
		pnl_innerPanel.add(rb_startTT);
		
		JPanel pnl_adminRadio = new JPanel();
		pnl_adminRadio.setLayout(new BorderLayout());
		pnl_adminRadio.setOpaque(false);
		// A three-space label on the left indents the checkbox under the start button.
		JLabel lbl_space = new JLabel("   ");
		lbl_space.setOpaque(false);
		pnl_adminRadio.add(lbl_space, BorderLayout.LINE_START);		
		pnl_adminRadio.add(cb_startTTAdmin, BorderLayout.CENTER);
		pnl_innerPanel.add(pnl_adminRadio);
		
		pnl_innerPanel.setOpaque(false);
		pnl_innerPanel.add(rb_dontstartTT);
		pnl_outerPanel.add(pnl_innerPanel, BorderLayout.CENTER);
		
		return pnl_outerPanel;
    	
    }
    
    /**
     * Same layout as CreateTTOptionPanel, but the ButtonGroup is kept in the static cbg_ls field
     * and the title is the license server name alone.
     */
    private JPanel CreateLSOptionPanel()
    {
  		JPanel pnl_outerPanel = new JPanel();
  		pnl_outerPanel.setLayout(new BorderLayout(1,5));
  		pnl_outerPanel.setOpaque(false);
  		
  		lbl_LicenseServer = new JLabel(m_lsProductName);
  		lbl_LicenseServer.setOpaque(false);
  		lbl_LicenseServer.setFont(font);
  		pnl_outerPanel.add(lbl_LicenseServer, BorderLayout.PAGE_START);
  		
  		//  set up all the components needed for the unit options panel
		cbg_ls = new ButtonGroup();
		
		rb_startLS = new JRadioButton("Start the " + m_lsProductName, b_startLS);
		rb_startLS.addItemListener(this);
		
		rb_startLS.setEnabled(b_installLS);
		rb_startLS.setOpaque(false);
		
		cb_startLSAdmin = new JCheckBox("Start the " + m_lsProductName + " Admin Utility", b_startLSAdmin);
		cb_startLSAdmin.setEnabled(b_enableLSAdmin);
		cb_startLSAdmin.setOpaque(false);
		
		rb_dontstartLS = new JRadioButton("Do not start the " + m_lsProductName,!b_startLS);
		rb_dontstartLS.addItemListener(this);
		
		rb_dontstartLS.setEnabled(b_installLS);
		rb_dontstartLS.setOpaque(false);

		cbg_ls.add(rb_startLS);
		cbg_ls.add(rb_dontstartLS);
			
		JPanel pnl_innerPanel = new JPanel();
		pnl_innerPanel.setLayout(new GridLayout(3, 1));
		pnl_innerPanel.setOpaque(false);
		pnl_innerPanel.add(rb_startLS);

		JPanel pnl_adminRadio = new JPanel();
		pnl_adminRadio.setLayout(new BorderLayout());
		pnl_adminRadio.setOpaque(false);
		JLabel lbl_space = new JLabel("   ");
		lbl_space.setOpaque(false);
		pnl_adminRadio.add(lbl_space, BorderLayout.LINE_START);		
		pnl_adminRadio.add(cb_startLSAdmin, BorderLayout.CENTER);
		pnl_innerPanel.add(pnl_adminRadio);

		pnl_innerPanel.add(rb_dontstartLS);
		pnl_outerPanel.add(pnl_innerPanel, BorderLayout.CENTER);
		
		return pnl_outerPanel;
    	
    }    
    
    //***************************************************************************
    // panelIsDisplayed
    // Purpose: Implements abstract method in CustomCodePanel
    // Inputs: None
    // Return: Nothing
    //***************************************************************************

    public void panelIsDisplayed()
    {
	    // not implemented.  this is always called upon entering a panel.
    }
    //***************************************************************************
    // okToContinue
    // Purpose: Implements abstract method in CustomCodePanel.  Allows us to return
    //          boolean value indicating if it's ok to continue to next panel.
    // Inputs: None
    // Return: Boolean value indicating if it's ok to continue
    //***************************************************************************

    public boolean okToContinue()
    {
		// Each choice is set to "true" or "false", so going back and changing it resets an earlier
		// "true".
		try
    	{
    		StringBuffer sb = new StringBuffer();
    		sb.append("Start ");
    		// When a server is not started, its admin variable is forced to "false" whatever the
    		// checkbox shows. Starting only the license server with its admin tool logs "Start
    		// [LS:1] [LSA:1] [TT:0] ".
    		if (rb_startLS.isSelected())
    		{
    			sb.append("[LS:1] ");
    			customCodePanelProxy.setVariable("$LS_START_1$", "true");
    			if (cb_startLSAdmin.isSelected())
    			{
    				customCodePanelProxy.setVariable("$LS_ADMIN_START_1$", "true");
    				sb.append("[LSA:1] ");
    			}
    			else
    			{
    				customCodePanelProxy.setVariable("$LS_ADMIN_START_1$", "false");
    				sb.append("[LSA:0] ");
    			}
    		}
    		else
    		{
    			customCodePanelProxy.setVariable("$LS_START_1$", "false");
    			customCodePanelProxy.setVariable("$LS_ADMIN_START_1$", "false");
    			sb.append("[LS:0] ");
    		}
    		    		
    		if (rb_startTT.isSelected())
    		{
    			customCodePanelProxy.setVariable("$TT_START_1$", "true");
    			sb.append("[TT:1] ");
    			if (cb_startTTAdmin.isSelected())
    			{
    				customCodePanelProxy.setVariable("$TT_ADMIN_START_1$", "true");
    				sb.append("[TTA:1] ");
    			}
    			else
    			{
    				customCodePanelProxy.setVariable("$TT_ADMIN_START_1$", "false");
    				sb.append("[TTA:0] ");    			
    			}
    		}
    		else
    		{    			
    			customCodePanelProxy.setVariable("$TT_START_1$", "false");
    			customCodePanelProxy.setVariable("$TT_ADMIN_START_1$", "false");
    			sb.append("[TT:0] ");
    		}
    		
    		LogDebugMessage(sb.toString());
    	}
    	catch(Exception e)
    	{
    		LogDebugMessage("Exception in OkToContinue: " + e.getMessage());
    	}
    		    		
    	// Errors above are only logged; the method returns true regardless, so this panel never
    	// holds the user back.
    	return true; 
    }

    //***************************************************************************
    // getTitle
    // Purpose: Overrides CustomCodePanel.getTitle so we can set our own title.
    // Inputs: None
    // Return: String containing title
    //***************************************************************************

    public String getTitle()
    {
        return (m_title);
    }
    
    /**
     * Always prints to standard output with a "TT_SS: " prefix.
     */
    public void LogDebugMessage(String s_DebugMessage)
    {       
       System.out.println("TT_SS: " + s_DebugMessage);
    }
    
	//***************************************************************************************
	//
	//  Handle events for Radio buttons
	//
	//***************************************************************************************

	@Override
	public void itemStateChanged(ItemEvent ie)
	{
		// Determine what unit option has been chosen
		
		ItemSelectable is;
		
		is = ie.getItemSelectable();
		
		// The source is identified by its toString, which for Swing buttons includes the button
		// text. The text holds a product name at a position past zero, hence the > 0 tests below.
		LogDebugMessage(is.toString());
		
		// The license server name is checked first, so a button whose text holds both names counts
		// as a license server button. An empty name gives index 0 and never matches.
		if (is.toString().indexOf(m_lsProductName) > 0)
		{				
			// Deselecting start clears and disables the admin checkbox, so choosing start again
			// shows it unchecked; re-enabling honours b_enableLSAdmin.
			if (rb_startLS.isSelected())
			{
				cb_startLSAdmin.setEnabled(b_enableLSAdmin);
			}
			else
			{
				cb_startLSAdmin.setSelected(false);
				cb_startLSAdmin.setEnabled(false);
			}
		}
		else if (is.toString().indexOf(m_productName) > 0)
		{				
			if (rb_startTT.isSelected())
			{
				cb_startTTAdmin.setEnabled(b_enableTTAdmin);
			}
			else
			{
				cb_startTTAdmin.setEnabled(false);
				cb_startTTAdmin.setSelected(false);
			}
		}
		else
		{
			// Events from any other source are only logged.
			LogDebugMessage(is.toString());
		}
	}    
}
