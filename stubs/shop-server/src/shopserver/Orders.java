/*
 * Replacement shop server (see ShopServer): the scripts of one area of the backend.
 */
package shopserver;

class Orders {

	static void register(ShopServer s) {
	}
}
