package hof.university.de.client;

import hof.university.de.interfaces.ClientInterface;
import hof.university.de.interfaces.ServerGameInterface;
import hof.university.de.interfaces.StartServerInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

/**
 * Connects to the server's RMI registry and looks up the server interface.
 */
public class Connector implements ClientInterface {

    StartServerInterface serverInterface;

    // Constructor
    public Connector() throws RemoteException, NotBoundException {

        // Own address, set with -Dclient.ip=...; without it the LAN address is searched. Fails with
        // the RemoteException of getIPAddress when no matching LAN address is found.
        String ip = System.getProperty("client.ip");
        if (ip == null) ip = Objects.requireNonNull(getIPAddress());

        System.out.println("IP-Addresse " + ip);

        // RMI stubs exported by this client embed this host name, so the server must be able to
        // reach it to call back into ClientGame.
        System.setProperty("java.rmi.server.hostname", ip);

        Registry reg = LocateRegistry.getRegistry(System.getProperty("server.ip", "192.168.65.44"), 1099);
        serverInterface = (StartServerInterface) reg.lookup("Server");
    }
    /**
     * Get the IP-Address.
     */
    public static String getIPAddress() throws RemoteException {
        // A 172 address is returned as soon as it is found; otherwise the last 192.168 address
        // seen is kept, excluding 192.168.56.1. The match is a regex, so the dots match any
        // character.
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            String ipadd = null;
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress.getHostAddress().matches("172(.*)")) {
                        return inetAddress.getHostAddress();
                    } else if (inetAddress.getHostAddress().matches("192.168(.*)") && !(inetAddress.getHostAddress().equals("192.168.56.1"))) {
                        ipadd = inetAddress.getHostAddress();
                    }
                }
            }
            if (ipadd == null) {
                // Passed on to the caller; only a failed interface lookup is caught below.
                throw new RemoteException("No Connection.");
            }
            return ipadd;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public StartServerInterface getServerInterface() {
        return serverInterface;
    }

    @Override
    public void getUpdate(List<ServerGameInterface> newGame) throws RemoteException {

    }
}
