// Stand-in for the PC/SC service, the card readers and the cards: a javax.smartcardio provider
// whose readers are the files of the folder named by the system property "stubs.readers". A
// reader's name is its file's name; it holds a card while the file is not empty.
package stubs.smartcardio;

import java.io.File;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

public class FileReaders extends Provider {

    public FileReaders() {
        super("FileReaders", "1.0", "card readers kept as files");
        put("TerminalFactory.FileReaders", Factory.class.getName());
    }

    public static class Factory extends TerminalFactorySpi {
        public Factory(Object parameter) {
        }

        protected CardTerminals engineTerminals() {
            return new Terminals();
        }
    }

    static class Terminals extends CardTerminals {
        public List<CardTerminal> list(State state) throws CardException {
            List<CardTerminal> terminals = new ArrayList<CardTerminal>();
            File[] files = new File(System.getProperty("stubs.readers")).listFiles();
            if (files == null)
                return terminals;

            for (File file : files) {
                Reader reader = new Reader(file);
                if (state == State.ALL || (state == State.CARD_PRESENT) == reader.isCardPresent())
                    terminals.add(reader);
            }
            return terminals;
        }

        /**
         * This returns false at once, where a real CardTerminals waits until a reader or card
         * changes or the timeout passes.
         */
        public boolean waitForChange(long timeout) {
            return false;
        }
    }

    static class Reader extends CardTerminal {
        private final File file;

        Reader(File file) {
            this.file = file;
        }

        public String getName() {
            return file.getName();
        }

        public Card connect(String protocol) throws CardException {
            throw new CardException("no card channel in this stand-in");
        }

        public boolean isCardPresent() {
            return file.length() > 0;
        }

        public boolean waitForCardPresent(long timeout) {
            return isCardPresent();
        }

        public boolean waitForCardAbsent(long timeout) {
            return !isCardPresent();
        }
    }
}
