// Stand-in for the installer itself, in its smallest form: it runs custom code the way the
// installer does, for stubs/run. Usage: Runner [-uninstall] CLASS [CLASS ...] [NAME=value ...]
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Runner {

	public static void main(String[] args) throws Exception {
		// A job written for Windows or Mac runs here with os.name set to that OS, but the JDK
		// picks how it starts programs, and AWT its platform parts, from os.name: let them pick
		// with this (Linux) machine's name.
		String osName = System.getProperty("os.name");
		System.setProperty("os.name", "Linux");
		Class.forName("java.lang.ProcessImpl", true, null);
		Toolkit.getDefaultToolkit();
		System.setProperty("os.name", osName);
		Variables variables = new Variables();
		boolean uninstall = false;
		List<String> classes = new ArrayList<>();
		for (String arg : args) {
			if (arg.equals("-uninstall")) {
				uninstall = true;
			} else if (arg.contains("=")) {
				String[] pair = arg.split("=", 2);
				variables.setVariable(pair[0], pair[1]);
			} else {
				classes.add(arg);
			}
		}
		String failure = null;
		try {
			// Any exception stops the remaining classes, even a NonfatalInstallException, unlike
			// the installer, which goes on after one.
			for (String name : classes) {
				run(Class.forName(name).getDeclaredConstructor().newInstance(), variables, uninstall);
			}
		} catch (Exception e) {
			failure = e.toString();
		}
		for (Enumeration names = variables.getVariables(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			System.out.println(name + "=" + variables.getVariable(name));
		}
		if (failure != null) {
			System.out.println(failure);
			System.exit(1);
		}
		System.exit(0);
	}

	private static void run(Object job, Variables variables, boolean uninstall) throws Exception {
		if (job instanceof CustomCodeAction) {
			CustomCodeAction action = (CustomCodeAction) job;
			if (uninstall) {
				action.uninstall(new UninstallerProxy(variables));
			} else {
				action.install(new InstallerProxy(variables));
			}
		} else if (job instanceof CustomCodeRule) {
			CustomCodeRule rule = (CustomCodeRule) job;
			rule.ruleProxy = new CustomCodeRuleProxy(variables, null);
			System.out.println(job.getClass().getName() + ": " + rule.evaluateRule());
		} else if (job instanceof CustomCodePanel) {
			show((CustomCodePanel) job, new CustomCodePanelProxy(variables));
		} else {
			throw new IllegalArgumentException(job.getClass().getName() + " is not custom code");
		}
	}

	/**
	 * Shows the panel, which is in the installer's window before setupUI, with a Next button,
	 * until okToContinue() lets the installer go on.
	 */
	private static void show(CustomCodePanel panel, CustomCodePanelProxy proxy) throws InterruptedException {
		panel.customCodePanelProxy = proxy;
		Frame frame = new Frame();
		frame.add(panel, BorderLayout.CENTER);
		frame.addNotify();
		if (!panel.setupUI(proxy)) {
			frame.dispose();
			return;
		}
		CountDownLatch done = new CountDownLatch(1);
		frame.setTitle(panel.getTitle());
		Button next = new Button("Next");
		next.addActionListener(e -> {
			if (panel.okToContinue()) {
				done.countDown();
			}
		});
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				done.countDown();
			}
		});
		frame.add(next, BorderLayout.SOUTH);
		frame.setSize(600, 450);
		frame.setVisible(true);
		panel.panelIsDisplayed();
		done.await();
		frame.dispose();
	}
}
