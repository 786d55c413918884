/*
 * Starts the program by bootstrapping an Application and then running it.
 */
package controller;

public class Main {
	public static void main(String[] args) {
		Application app = new Application();
		app.bootstrap();
		app.run();
	}
}
