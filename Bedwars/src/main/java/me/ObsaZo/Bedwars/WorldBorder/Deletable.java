/*
 * Holds one value of any type, read and replaced through getValue and setValue.
 */
package me.ObsaZo.Bedwars.WorldBorder;

class Deletable {

	private Object value;
	
	public Deletable() {}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	};
	

}
