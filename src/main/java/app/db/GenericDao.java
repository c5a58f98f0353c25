/*
 * Declares only a shared-instance field and a log tag from the class name.
 */
package app.db;

public final class GenericDao extends DbAccessBase {
	
	public static GenericDao sharedInstance;
	public static final String tag = GenericDao.class.getSimpleName();
}
