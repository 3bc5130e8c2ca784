/*
 * Holds one value of any type, read and replaced through getStr and setStr.
 */
package me.ObsaZo.Bedwars.WorldBorder;

class Deletable {

	private Object value;
	
	public Deletable() {}

	public Object getStr() {
		return value;
	}

	public void setStr(Object value) {
		this.value = value;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	};
	

}
