/*
 * Two ways of authenticating: by key or by password.
 */
package unnamed;

public enum AuthType {
	KEY,
	PASSWORD;
}
