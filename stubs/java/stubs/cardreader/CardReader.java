// Stand-in for the NFC card reader on the serial port (the device is not available here): it
// listens on a Unix-domain socket, which the native stand-in quaviria_devctrl_jni connects to in
// place of the serial device, and presents the cards it is given, one to each UID read, speaking
// the reader protocol of the app's tmp classes (see the README's "Card reader" section). Cards are lines:
// "mifare <uid-hex> [data text]", "iso <uid-hex>" or "bad". The newest connection is served.
package stubs.cardreader;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;

public class CardReader implements Closeable {

    public static final String SOCKET_PROPERTY = "quaviria.cardreader.socket";

    private static final byte TYPE_INVALID = 0x00, TYPE_MIFARE = 0x01, TYPE_ISO15693 = 0x02;
    private static final byte READ_BLOCK_WITH_NONCES = 0x30;

    private record Card(byte type, byte[] uid, byte[] block) {
    }

    private final Path socket;
    private final LinkedBlockingDeque<Card> cards = new LinkedBlockingDeque<>();
    private final Random random = new Random();
    private ServerSocketChannel server;
    private SocketChannel connection;
    private Thread presenter;

    public CardReader(Path socket) {
        this.socket = socket;
    }

    public void start() throws IOException {
        Files.deleteIfExists(socket);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        Thread acceptor = new Thread(this::accept, "card reader accept");
        acceptor.setDaemon(true);
        acceptor.start();
        presenter = new Thread(this::presentCards, "card reader");
        presenter.setDaemon(true);
        presenter.start();
    }

    /** Queues a card; the next UID read picks it up. */
    public void present(String line) {
        String[] words = line.trim().split("\\s+", 3);
        byte[] uid = words.length > 1 ? HexFormat.of().parseHex(words[1]) : new byte[0];
        if (uid.length > 10) {
            throw new IllegalArgumentException("UID longer than 10 bytes: " + line);
        }
        if (words[0].equals("mifare") && words.length > 1) {
            byte[] block = new byte[16];
            byte[] text = (words.length > 2 ? words[2] : "").getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, block, 0, Math.min(text.length, 16));
            cards.add(new Card(TYPE_MIFARE, uid, block));
        } else if (words[0].equals("iso") && words.length == 2) {
            cards.add(new Card(TYPE_ISO15693, uid, null));
        } else if (words[0].equals("bad") && words.length == 1) {
            cards.add(new Card(TYPE_INVALID, uid, null));
        } else {
            throw new IllegalArgumentException("not a card (mifare <uid-hex> [data text] | iso <uid-hex> | bad): " + line);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        presenter.interrupt();
        server.close();
        if (connection != null) {
            connection.close();
        }
        Files.deleteIfExists(socket);
    }

    private void accept() {
        try {
            while (true) {
                SocketChannel next = server.accept();
                synchronized (this) {
                    if (connection != null) {
                        connection.close();
                    }
                    connection = next;
                    notifyAll();
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void presentCards() {
        try {
            while (true) {
                Card card = cards.takeFirst();
                SocketChannel channel;
                synchronized (this) {
                    while (connection == null) {
                        wait();
                    }
                    channel = connection;
                }
                try {
                    tap(channel, card);
                } catch (IOException e) {
                    // The line went away before the card was read: keep it for the next connection.
                    cards.putFirst(card);
                    synchronized (this) {
                        if (connection == channel) {
                            connection = null;
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // closed
        }
    }

    /** UID frame; a Mifare card then answers the block read. */
    private void tap(SocketChannel channel, Card card) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(12).put(card.type()).put((byte) card.uid().length).put(card.uid());
        write(channel, frame.position(12).flip());
        if (card.type() != TYPE_MIFARE) {
            return;
        }
        ByteBuffer command = ByteBuffer.allocate(11);
        while (command.hasRemaining()) {
            if (channel.read(command) < 0) {
                throw new EOFException();
            }
        }
        if (command.get(0) != READ_BLOCK_WITH_NONCES) {
            throw new IOException("unknown command " + command.get(0));
        }
        byte[] nonces = new byte[8];
        random.nextBytes(nonces);
        write(channel, ByteBuffer.allocate(25).put((byte) 0x00).put(card.block()).put(nonces).flip());
    }

    private static void write(SocketChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }
}
