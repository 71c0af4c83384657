/*
 * Exercises SpIsPortInvalid through a DummyCustomCodeRuleProxy: each test stores port text under
 * one or more variable names, stores a comma-separated list of those names under SP_PORT_VAR_LIST,
 * runs evaluateRule and checks the inverted result, where true means at least one port was
 * rejected. The cases cover the boundaries 1 and 65535 (accepted) against 0 and 65536 (rejected),
 * lists with one bad entry at different positions, malformed text, and two exhaustive runs over
 * every port from 1 to 65535.
 */
package com.zenribex.installers.rules;

import com.zenribex.installers.DummyCustomCodeRuleProxy;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SpIsPortValidTest {
	
	/**
	 * Proxy that holds the variables the rule reads; tests fill it before each call to
	 * evaluateRule.
	 */
	DummyCustomCodeRuleProxy rp = null;
	/**
	 * Rule under test, bound to rp so it sees whatever variables a test has just set.
	 */
	SpIsPortInvalid pathEqual = null;
	
	public SpIsPortValidTest() {
	}

	/**
	 * Runs before each test, so every test starts with an empty proxy and a new rule instance.
	 */
	@Before
	public void setUp() throws Exception {
		// Setup a dummy customcoderuleproxy for testing
		rp = new DummyCustomCodeRuleProxy();
		pathEqual = new SpIsPortInvalid(rp);
	}

	@After
	public void tearDown() throws Exception {
	}

	// PORT TESTS
	// Empty port
	@Test
	public void testEvaluateRule_NoPort() {
		// An empty port value must be reported as invalid, so the rule returns true.
		rp.setVariable( "SP_CHECK_PORT", "");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	// Valid ports
	@Test
	public void testEvaluateRule_ValidPort1() {
		rp.setVariable( "SP_CHECK_PORT", "8080");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = false;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_ValidPort2() {
		// Lowest accepted port; together with 65535 this brackets the valid range.
		rp.setVariable( "SP_CHECK_PORT", "1");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = false;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_ValidPort3() {
		rp.setVariable( "SP_CHECK_PORT", "65535");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = false;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	// Table tests
	// Valid
	@Test
	public void testEvaluateRule_ValidPortList() {
		rp.setVariable( "SP_CHECK_PORT_1","1");
		rp.setVariable( "SP_CHECK_PORT_8080","8080");
		rp.setVariable( "SP_CHECK_PORT_8443","8443");
		rp.setVariable( "SP_CHECK_PORT_4900","4900");
		rp.setVariable( "SP_CHECK_PORT_65535","65535");
		// The trailing comma adds no sixth entry because split discards the empty string after it,
		// so five ports are checked and all must pass.
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT_1$,$SP_CHECK_PORT_8080$,$SP_CHECK_PORT_8443$,$SP_CHECK_PORT_4900$,$SP_CHECK_PORT_65535$,");
		boolean expected = false;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}
	
	// Invalid
	@Test
	public void testEvaluateRule_InvalidPortList1() {
		rp.setVariable( "SP_CHECK_PORT_1","1");
		rp.setVariable( "SP_CHECK_PORT_8080","8080");
		rp.setVariable( "SP_CHECK_PORT_8443","8443");
		rp.setVariable( "SP_CHECK_PORT_4900","4900");
		// Only the last entry is out of range, so the loop has to reach the end of the list before
		// it finds the failure.
		rp.setVariable( "SP_CHECK_PORT_65535","65536");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT_1$,$SP_CHECK_PORT_8080$,$SP_CHECK_PORT_8443$,$SP_CHECK_PORT_4900$,$SP_CHECK_PORT_65535$,");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}
	@Test
	public void testEvaluateRule_InvalidPortList2() {		
		// The first entry is 0, so the loop stops after one port and never reads the other four.
		rp.setVariable( "SP_CHECK_PORT_1","0");
		rp.setVariable( "SP_CHECK_PORT_8080","8080");
		rp.setVariable( "SP_CHECK_PORT_8443","8443");
		rp.setVariable( "SP_CHECK_PORT_4900","4900");
		rp.setVariable( "SP_CHECK_PORT_65535","65535");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT_1$,$SP_CHECK_PORT_8080$,$SP_CHECK_PORT_8443$,$SP_CHECK_PORT_4900$,$SP_CHECK_PORT_65535$,");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}
	@Test
	public void testEvaluateRule_InvalidPortList3() {
		rp.setVariable( "SP_CHECK_PORT_1","1");
		// A non-numeric value in the second position must stop the loop early with an invalid
		// result.
		rp.setVariable( "SP_CHECK_PORT_8080","asdf");
		rp.setVariable( "SP_CHECK_PORT_8443","8443");
		rp.setVariable( "SP_CHECK_PORT_4900","4900");
		rp.setVariable( "SP_CHECK_PORT_65535","65535");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT_1$,$SP_CHECK_PORT_8080$,$SP_CHECK_PORT_8443$,$SP_CHECK_PORT_4900$,$SP_CHECK_PORT_65535$,");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	// Loop valid
	@Test
	public void testEvaluateRule_AllValidPorts() {
		// Reuses one variable, overwriting it on each pass, and calls the rule 65535 times, once
		// per port.
		for( int i = 1; i <= 65535; i++) {
			String port = Integer.toString(i);
			rp.setVariable( "SP_CHECK_PORT", port);
			rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
			boolean expected = false;
			boolean result = pathEqual.evaluateRule();
			Assert.assertEquals( expected, result);
		}
	}

	// Valid list
	@Test
	public void testEvaluateRule_AllValidPortsList() {
		// Builds one list of 65535 names in a single string and checks all of them in one call to
		// evaluateRule.
		StringBuilder portList = new StringBuilder();
		String sPortVar = "$SP_CHECK_PORT_";
		String scomma = ",";
		String sportList = "";
		for( int i = 1; i <= 65535; i++) {
			String port = Integer.toString(i);
			// For i = 8080 the name is "$SP_CHECK_PORT_8080$"; the same text is both the key
			// passed to setVariable and the entry appended to the list.
			String tempPortVar = sPortVar + port + "$";
			rp.setVariable( tempPortVar, port);
			portList.append(tempPortVar + scomma);
		}
		sportList = portList.toString();
		// The built string ends with a comma, which split drops before the loop runs.
		rp.setVariable( "SP_PORT_VAR_LIST", sportList);
		boolean expected = false;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	// Invalid port
	@Test
	public void testEvaluateRule_InvalidPort1() {
		// 0 falls just below the accepted range.
		rp.setVariable( "SP_CHECK_PORT", "0");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_InvalidPort2() {
		// 65536 falls just above the accepted range.
		rp.setVariable( "SP_CHECK_PORT", "65536");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	// INPUT TESTS
	@Test
	public void testEvaluateRule_InvalidInput1() {
		rp.setVariable( "SP_CHECK_PORT", "asdf");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_Whitespace() {
		// A trailing space must still count as a valid port, so the rule returns false.
		rp.setVariable( "SP_CHECK_PORT", "8080 ");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = false;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_InvalidInput3() {
		// Digits followed by text must be rejected even though the value starts with a number.
		rp.setVariable( "SP_CHECK_PORT", "51 asd");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_InvalidInput4() {
		// A decimal value is not an acceptable port.
		rp.setVariable( "SP_CHECK_PORT", "51.23");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_InvalidInput5() {
		// A negative sign makes the value invalid, even though 51 alone would pass.
		rp.setVariable( "SP_CHECK_PORT", "-51");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}

	@Test
	public void testEvaluateRule_InvalidInput6() {
		// Text before the digits must be rejected as well.
		rp.setVariable( "SP_CHECK_PORT", "dasd 52");
		rp.setVariable( "SP_PORT_VAR_LIST", "$SP_CHECK_PORT$");
		boolean expected = true;
		boolean result = pathEqual.evaluateRule();
		Assert.assertEquals( expected, result);
	}
}
