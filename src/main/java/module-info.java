/**
 * Declares the JavaFX and RMI modules this code needs and exports its packages. It also opens them
 * to javafx.fxml so that FXML loading can reach controllers and fields by reflection.
 */
module hof.university.catan4mars {
    requires javafx.controls;
    requires javafx.fxml;
    requires javafx.media;

    requires java.rmi;

    opens hof.university.de to javafx.fxml;
    exports hof.university.de;
    exports hof.university.de.exceptions;
    opens hof.university.de.gui.controller to javafx.fxml;
    opens hof.university.de.gui to javafx.fxml;
    exports hof.university.de.gui.controller;
    exports hof.university.de.gui;
    exports hof.university.de.client;
    exports hof.university.de.server;
    opens hof.university.de.server to javafx.fxml;
    opens hof.university.de.exceptions to javafx.fxml;
    // A qualified export: only java.rmi can read the interfaces package; other modules cannot.
    exports hof.university.de.interfaces to java.rmi;
    exports hof.university.de.staticElements;
    opens hof.university.de.staticElements to javafx.fxml;
    opens hof.university.de.client to javafx.fxml;
    exports hof.university.de.GameElements;
    opens hof.university.de.GameElements to javafx.fxml;
}
