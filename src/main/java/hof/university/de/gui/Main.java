/*
 * JavaFX entry point: main registers a shutdown hook and then launches the application. start
 * creates the Connector in Settings, loads main.fxml, gives the loaded root to its LobbyController
 * and shows the window. When the JVM exits, the hook calls shutDown on that controller.
 */
package hof.university.de.gui;

import hof.university.de.client.Connector;
import hof.university.de.gui.controller.LobbyController;

import java.rmi.RemoteException;
import java.util.Objects;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {
    private static final int WINDOW_WIDTH = 1920;
    private static final int WINDOW_HEIGHT = 1000;
    /**
     * Static so that the shutdown hook created in static main can reach the controller that start
     * assigns later.
     */
    private static LobbyController mainController;

    @Override
    public void start(Stage primaryStage) throws Exception {
        Settings.connector = new Connector();

        //Load FXML file
        FXMLLoader loader = new FXMLLoader(Objects.requireNonNull(getClass().getResource("/fxml/main.fxml")));
        Parent root = loader.load(); //Load JavaFX interface from FXML
        mainController = loader.getController();

        //Setup and show stage
        primaryStage.setTitle("Catan 4 Mars");
        Scene scene = new Scene(root, WINDOW_WIDTH, 1080);
        mainController.setRoot(root);
        primaryStage.setScene(scene);
        primaryStage.setFullScreen(false);
        primaryStage.show();
    }

    private void playNextMedia() {
    }

    public static void main(String[] args) throws Exception {
        //Server beenden beim Beenden des Spielers
        Runtime.getRuntime().addShutdownHook(
                new Thread(() -> {
                            try {
                                    System.out.println("Shutting down!");
                                    mainController.shutDown();
                                }
                            catch (RemoteException e) {
                                    // Runnable cannot throw checked exceptions, so the
                                    // RemoteException is wrapped in an unchecked one.
                                    throw new RuntimeException(e);
                                }
                        }));

        // Blocks until the application exits; the hook is registered first, so it is already in
        // place for any exit.
        launch();


    }
}
