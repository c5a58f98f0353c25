package com.mivovio.sixin.utils.gson;

/**
 * PostDeserializable interface shall be implemented by any type that
 * needs a post-processing after gson deserialization
 * 
 *
 */
public interface PostDeserializable {
	
	/**
	 * Called once per instance by TimeUnitDeserializer, after Gson has filled its fields.
	 */
	public void onDeserialized();

}
