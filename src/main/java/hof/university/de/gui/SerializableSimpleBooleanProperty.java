/*
 * Makes a SimpleBooleanProperty serializable by writing its value as one boolean after the default
 * fields and setting it again on read. Listeners and bindings are not written.
 */
package hof.university.de.gui;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleBooleanProperty;

public class SerializableSimpleBooleanProperty extends SimpleBooleanProperty implements Serializable {
    public SerializableSimpleBooleanProperty() {
        super();
    }

    public SerializableSimpleBooleanProperty(boolean initialValue) {
        super(initialValue);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(this.get());
    }

    /**
     * The superclass is rebuilt by its no-argument constructor, so the value stays false until
     * this set.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.set(in.readBoolean());
    }
}
