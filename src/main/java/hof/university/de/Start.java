/*
 * Entry point that picks a mode from the first argument. With no arguments it launches the GUI
 * client through Main.main, and with "server" it builds and runs a StartServer. With "client" it
 * only prints a message, and any other argument does nothing.
 */
package hof.university.de;

import hof.university.de.gui.Main;
import hof.university.de.server.StartServer;

public class Start {

    public static void main(String[] args) throws Exception {
        System.out.println("läuf");
        if (args.length == 0) {
            System.out.println("Client läuft");
            Main.main(args);
        } else if (args[0].equals("server")) {
            System.out.println("Starte Server");
            StartServer startServer = new StartServer();
            startServer.run();
        } else if (args[0].equals("client")) {
            System.out.println("Client läuft");
            // TODO Starte JavaFX-Client
        }
    }
}
