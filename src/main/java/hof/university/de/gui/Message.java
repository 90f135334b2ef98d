/*
 * Chat message holding its text, its sender and the local time it was created. getTime formats
 * that time as HH:mm, and toString shows the text with the sender's name.
 */
package hof.university.de.gui;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class Message {
    private String message;
    private Player sender;
    private LocalTime timestamp;


    public Message(String message, Player sender) {
        this.message = message;
        this.sender = sender;
        // Captured once with the local clock and never reset, so changing the text or the sender
        // keeps the original time.
        this.timestamp = LocalTime.now();
    }

    public String getTime(){
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
        return this.timestamp.format(formatter);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Player getSender() {
        return sender;
    }

    public void setSender(Player sender) {
        this.sender = sender;
    }


    @Override
    public String toString() {
        // Calls getName() on the sender, so toString needs a non-null sender.
        return "ChatMessage{" +
                "message='" + message + '\'' +
                ", sender=" + sender.getName() +
                '}';
    }
}
