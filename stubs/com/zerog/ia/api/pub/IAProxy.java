// Stand-in for the installer's API: the installer variables as custom code sees them.
package com.zerog.ia.api.pub;

public class IAProxy {

	protected final VariableAccess variables;

	/** Without a variable store (null), the proxy keeps one of its own. */
	public IAProxy(VariableAccess variables) {
		this.variables = (variables == null) ? new Variables() : variables;
	}

	public String substitute(String text) {
		return variables.substitute(text);
	}

	public Object getVariable(String name) {
		return variables.getVariable(name);
	}

	public Object setVariable(String name, Object value) {
		return variables.setVariable(name, value);
	}
}
