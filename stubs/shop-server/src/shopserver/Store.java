/*
 * Replacement shop server (see ShopServer): the scripts of one area of the backend.
 */
package shopserver;

class Store {

	static void register(ShopServer s) {
	}
}
