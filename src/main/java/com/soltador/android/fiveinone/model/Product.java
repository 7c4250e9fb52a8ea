/*
 * Holds one product: string id, designation, type id, type text, type, a Properties list and an
 * explorer flag. The no-argument constructor creates an empty Properties list so addProperty works
 * at once, while the six- and seven-argument constructors store whatever list is passed; the
 * six-argument one leaves the explorer flag false.
 */
package com.soltador.android.fiveinone.model;

public class Product {

	private String id;
	private String designation;
	private String typeId;
	private String typestext;
	private String type;
	private Properties properties;
	private boolean isExplorer;
	
	public Product(String id, String designation, String typeId, String typestext,
			String type, Properties properties, boolean isExplorer) {
		
		this.id = id;
		this.designation = designation;
		this.typeId = typeId;
		this.typestext = typestext;
		this.type = type;
		this.properties = properties;
		this.isExplorer = isExplorer;
	}
	
	public Product(String id, String designation, String typeId, String typestext,
			String type, Properties properties) {
		
		this.id = id;
		this.designation = designation;
		this.typeId = typeId;
		this.typestext = typestext;
		this.type = type;
		this.properties = properties;
	}
	

	public Product() {
		this.properties = new Properties();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setExplorer(boolean isExplorer){
		this.isExplorer = isExplorer;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypestext() {
		return typestext;
	}

	public void setTypestext(String typestext) {
		this.typestext = typestext;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public boolean getExplorer(){
		return isExplorer;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Appends to the stored Properties; if a constructor or setProperties stored null, this throws
	 * NullPointerException.
	 */
	public void addProperty(Property property) {
		this.properties.add(property);
	}

	@Override
	public String toString() {
		return "Product [productId=" + id + ", designation="
				+ designation + ", typeId=" + typeId + ", typestext="
				+ typestext + ", type=" + type + ", properties=" + properties
				+ "]";
	}

	/**
	 * Two products are equal when their ids are equal; the other fields and the explorer flag play
	 * no part, and this object's id must be non-null for the comparison to run.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == this) return true;
		if(!(obj instanceof Product)) return false;
		return this.getId().equals(((Product)obj).getId());
	}

}
