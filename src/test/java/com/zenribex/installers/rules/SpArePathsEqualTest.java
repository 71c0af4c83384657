package com.zenribex.installers.rules;

import com.zenribex.installers.DummyCustomCodeRuleProxy;
import com.zenribex.installers.SpIACommon;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Pins the behaviour of SpIACommon.pathsAreEqual through the rule. Some expectations depend on the
 * OS the tests run on.
 */
public class SpArePathsEqualTest {

	DummyCustomCodeRuleProxy rp = null;
	SpArePathsEqual pathEqual = null;
		
	@Before
	public void setUp() throws Exception {
		rp = new DummyCustomCodeRuleProxy();
		pathEqual = new SpArePathsEqual(rp);
	}

	@After
	public void tearDown() throws Exception {
	}

	/** Test evaluateRule() strings matching exactly, expected: true */
	@Test
	public void testEvaluateRule_SamePath() {

		String path1 = "C:\\Program Files\\Zenribex\\Surround SCM";
		String path2 = "C:\\Program Files\\Zenribex\\Surround SCM";
		
		boolean expected = true;
		// Names are given without the dollar signs; the proxy is expected to resolve them as
		// $COMPARE_PATH_1$ and $COMPARE_PATH_2$.
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
	/** Test evaluateRule() strings matching exactly, except a trailing slash on path2, expected: true */
	@Test
	public void testEvaluateRule_SamePathTrailingSlash() {

		String path1 = "C:\\Program Files\\Zenribex\\Surround SCM";
		// A trailing separator must not make two paths differ.
		String path2 = "C:\\Program Files\\Zenribex\\Surround SCM\\";

		// On non-Windows systems use Unix-style paths instead.
		if (SpIACommon.getOS() != SpIACommon.OSType.windows) {
			path1 = "/var/lib/SurroundSCM";
			path2 = "/var/lib/SurroundSCM/";
		}
		
		boolean expected = true;
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
	
	/** Test evaluateRule() strings matching exactly, except a different case, expected: true only on Windows */
	@Test
	public void testEvaluateRule_OddCase() {

		String path1 = "C:\\Program Files\\Zenribex\\Surround SCM";
		String path2 = "c:\\Program files\\ZenriBex\\SurrouNd ScM";
		
		// Case is ignored only on Windows, so other platforms expect false.
		boolean expected = SpIACommon.getOS() == SpIACommon.OSType.windows;
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
	/** Test evaluateRule() strings matching exactly, except having different slashes, expected: true only on Windows */
	@Test
	public void testEvaluateRule_WrongSlashes() {

		String path1 = "C:/Program Files/Zenribex/Surround SCM";
		String path2 = "C:\\Program Files\\Zenribex\\Surround SCM";

		// Forward and back slashes are equal only on Windows; elsewhere a backslash is an ordinary
		// filename character.
		boolean expected = SpIACommon.getOS() == SpIACommon.OSType.windows;
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}

	
	/** Test evaluateRule() string path1 is longer than path2, both start the same, expected: false */
	@Test
	public void testEvaluateRule_DifferentPaths() {

		// A longer path that starts with the other must not count as equal, so a prefix match is
		// not enough.
		String path1 = "C:\\Program Files\\Zenribex\\Surround SCM\\Bob";
		String path2 = "C:\\Program Files\\Zenribex\\Surround SCM";
		
		boolean expected = false;
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
	/** Test evaluateRule() strings path1 is different than path2, expected: false */
	@Test
	public void testEvaluateRule_DifferentPaths2() {

		String path1 = "C:\\Program Files\\Zenribex\\Bob";
		String path2 = "C:\\Program Files\\Zenribex\\Surround SCM";
		
		boolean expected = false;
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
	/** Test evaluateRule() strings with different drives, expected: false */
	@Test
	public void testEvaluateRule_DifferentPaths3() {

		String path1 = "C:\\Program Files\\Zenribex\\Surround SCM";
		// Paths that differ only by drive letter must differ.
		String path2 = "D:\\Program Files\\Zenribex\\Surround SCM";
		
		boolean expected = false;
		rp.setVariable("COMPARE_PATH_1", path1);
		rp.setVariable("COMPARE_PATH_2", path2);
		boolean evaluateRule = pathEqual.evaluateRule();

		Assert.assertEquals(expected, evaluateRule);
	}
	
}
