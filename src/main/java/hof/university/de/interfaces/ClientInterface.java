package hof.university.de.interfaces;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote interface of a client, which receives the list of games.
 */
public interface ClientInterface extends Remote {

    /**
     * Each element of the list is a remote stub, so calling it goes over the network.
     */
    void getUpdate(List<ServerGameInterface> newGame) throws RemoteException;
}
