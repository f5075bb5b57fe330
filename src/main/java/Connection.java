import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**Connection with web server
<I>Server</I> and <I>Client</I> mean web server and Java applet, respectively*/
class Connection {
    /**Socket object*/
    private Socket s;

    /**Input stream from the server*/
    public DataInputStream inStream;

    /**Output stream to the server*/
    public DataOutputStream outStream;

    /**Connects to Server
    @param host Server's host name
    @param port Server's port number*/ 
    public void connect(String host, int port) throws IOException {
        // Connect
        s = new Socket(host, port);
        // Input stream from the server
        inStream = new DataInputStream(s.getInputStream());
        // Output stream to the server
        outStream = new DataOutputStream(s.getOutputStream());
        // The streams are public so callers can read and write them directly after connect.
        return;
    }

    /**Disconnects from the server*/ 
    public void close() {
        // close does nothing before connect.
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
		System.err.println("Error: Cannot close socket");
            }
        }
    }

    /**Returns the server's address*/
    public InetAddress getInetAddress() {
	// This only works after connect; before that s is null.
	return s.getInetAddress();
    }
}
