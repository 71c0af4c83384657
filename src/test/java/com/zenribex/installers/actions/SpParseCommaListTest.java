/*
 * Unit tests for SpParseCommaList, which, as these cases expect, removes every item named in the
 * comma list REMOVE_ITEM from the comma list USER_INSTALL_FEATURE_LIST and writes the remaining
 * items back in their original order. Each test seeds both variables on a DummyInstallerProxy,
 * runs install, fails on any InstallException and compares the stored list with an expected
 * string.
 */
package com.zenribex.installers.actions;

import com.zenribex.installers.DummyInstallerProxy;
import com.zenribex.installers.SpIACommon;
import com.zerog.ia.api.pub.InstallException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpParseCommaListTest
{

	/**
	 * Replaced with a fresh proxy in setUp, so variables set by one test never reach the next.
	 */
	DummyInstallerProxy dip = new DummyInstallerProxy(); 

	@Before
	public void setUp() throws Exception
	{
		dip = new DummyInstallerProxy();
		// Names the list to work on as an installer-variable reference with $ delimiters, while
		// the tests set and read USER_INSTALL_FEATURE_LIST without them.
		SpIACommon.setVariable(dip, "COMMA_LIST_VAR", "$USER_INSTALL_FEATURE_LIST$");
	}

	@After
	public void tearDown() throws Exception
	{
	}

	@Test
	public void testInstallInstallerProxy1()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		// Whole items are matched. SCMServer stays although it is a prefix of the removed
		// SCMServer64, so SCMClient,SCMServer,SCMServer64,API becomes SCMServer,API, with no stray
		// commas.
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "SCMClient,SCMServer,SCMServer64,API");
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "SCMClient,SCMServer64");
		
		String result = "SCMServer,API";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
	}
	
	@Test
	public void testInstallInstallerProxy()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		// An empty list with an empty remove list must give back an empty string rather than fail.
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "");
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "");
		
		String result = "";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
	}

	@Test
	public void testInstallInstallerProxyOneItem()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "SCMClient");
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "SCMClient");
		
		// Removing the only item leaves an empty string, not a lone comma.
		String result = "";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
		

	}

	@Test
	public void testInstallInstallerProxyNoRemove()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "SCMClient");
		// A remove item that is absent from the list leaves the list unchanged.
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "SCMServer");
		
		String result = "SCMClient";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
	}

	/**
	 * Removing the first of two items must leave no leading comma.
	 */
	@Test
	public void testInstallInstallerProxyTwoItemsIn()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "SCMClient,SCMServer");
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "SCMClient");
		
		String result = "SCMServer";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
	}

	/**
	 * Removing the last of two items must leave no trailing comma.
	 */
	@Test
	public void testInstallInstallerProxyTwoItemsInOther()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "SCMClient,SCMServer");
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "SCMServer");
		
		String result = "SCMClient";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
	}

	@Test
	public void testInstallInstallerProxyMultiRemove()
	{
		SpParseCommaList pcl = new SpParseCommaList();
		
		SpIACommon.setVariable(dip, "USER_INSTALL_FEATURE_LIST", "SCMClient,SCMServer,SCMServer64,API");
		// SCMServer and SCMServer64 sit next to each other, and removing both from
		// SCMClient,SCMServer,SCMServer64,API must join the neighbours as SCMClient,API.
		SpIACommon.setVariable(dip, "REMOVE_ITEM", "SCMServer,SCMServer64");
		
		String result = "SCMClient,API";
		try
		{
			pcl.install(dip);
		}
		catch (InstallException ie)
		{
			Assert.fail(ie.toString());
		}
		String output = SpIACommon.getVariable(dip, "USER_INSTALL_FEATURE_LIST");
		Assert.assertTrue("Expected result (" + result + ") did not equal result("
				+ output + ")", result.equals(output));
	}
	

}
