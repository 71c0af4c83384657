package com.zenribex.installers.rules;

import com.zenribex.installers.DummyCustomCodeRuleProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * SpIACommon.setOSArch sets state that outlasts each test; testIsArchBoth relies on whatever arch
 * is set when it runs.
 */
public class SpIsArch32or64bitTest {

	DummyCustomCodeRuleProxy rp = null;
	
	@Before
	public void setUp() throws Exception {
		rp = new DummyCustomCodeRuleProxy();
	}

	@After
	public void tearDown() throws Exception {
	}

/** If the arch is 32bit, the 32 should pass, and 64 fail */
	@Test
	public void testIsArch32Bit_32bitOS() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x32);
		
		boolean expected = true;
		
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);
		Assert.assertEquals(expected, arch32bit.evaluateRule());
	}

/** If the arch is 64bit, the 32 should fail, and 64 pass */
	@Test
	public void testIsArch32Bit_64bitOS() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		
		boolean expected = false;
		
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);
		Assert.assertEquals(expected, arch32bit.evaluateRule());
	}

/** If the arch is unknown, basically pretend as if it were 32bit */
	@Test
	public void testIsArch32Bit_Unknown() {
		// Unknown counts as 32-bit, so the 32-bit rule returns true here.
		SpIACommon.setOSArch(SpIACommon.OSArch.unknown);
		
		boolean expected = true;
		
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);
		Assert.assertEquals(expected, arch32bit.evaluateRule());
	}
	
/** If the arch is 32bit, the 32 should pass, and 64 fail */
	@Test
	public void testIsArch64Bit_32bitOS() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x32);
		
		boolean expected = false;
		
		SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
		Assert.assertEquals(expected, arch64bit.evaluateRule());
	}

/** If the arch is 64bit, the 32 should fail, and 64 pass */
	@Test
	public void testIsArch64Bit_64bitOS() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		
		boolean expected = true;
		
		SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
		Assert.assertEquals(expected, arch64bit.evaluateRule());
	}

	/** If the arch is unknown, basically pretend as if it were 32bit */
		@Test
		public void testIsArch64Bit_Unknown() {
			SpIACommon.setOSArch(SpIACommon.OSArch.unknown);
			
			// For the same reason the 64-bit rule returns false on unknown.
			boolean expected = false;
			
			SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
			Assert.assertEquals(expected, arch64bit.evaluateRule());
		}	
	
/** Both rules should never have the same output */
	@Test
	public void testIsArchBoth_32Bit() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x32);
		
		SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);

		boolean evaluateRule = arch64bit.evaluateRule();
		// The 32bit rule should be the exact opposite of the 64bit, with the same input
		Assert.assertEquals("isArch32bit had same output as isArch64bit", !arch32bit.evaluateRule(), evaluateRule);
	}

	/** Both rules should never have the same output */
	@Test
	public void testIsArchBoth_64Bit() {
		SpIACommon.setOSArch(SpIACommon.OSArch.x64);
		
		SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);
		
		boolean evaluateRule = arch64bit.evaluateRule();
		// The 32bit rule should be the exact opposite of the 64bit, with the same input
		Assert.assertEquals("isArch32bit had same output as isArch64bit", !arch32bit.evaluateRule(), evaluateRule);
	}

	/** Both rules should never have the same output */
	@Test
	public void testIsArchBoth_Unknown() {
		SpIACommon.setOSArch(SpIACommon.OSArch.unknown);
		
		SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);
		
		boolean evaluateRule = arch64bit.evaluateRule();
		// The 32bit rule should be the exact opposite of the 64bit, with the same input
		Assert.assertEquals("isArch32bit had same output as isArch64bit", !arch32bit.evaluateRule(), evaluateRule);
	}

	/** Both rules should never have the same output */
	@Test
	public void testIsArchBoth() {
		
		// No arch is set here, so the result depends on the detected arch or one set by an earlier
		// test. Either way the two rules must still disagree.
		SpIsArch64bit arch64bit = new SpIsArch64bit(rp);
		SpIsArch32bit arch32bit = new SpIsArch32bit(rp);
		
		boolean evaluateRule = arch64bit.evaluateRule();
		// The 32bit rule should be the exact opposite of the 64bit, with the same input
		Assert.assertEquals("isArch32bit had same output as isArch64bit", !arch32bit.evaluateRule(), evaluateRule);
	}
}
