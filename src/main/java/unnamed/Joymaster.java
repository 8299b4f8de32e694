/*
 * Connects the MIDlet lifecycle to GameEngine: the constructor initialises it, startApp opens the
 * menu only from state 0, and the callbacks set states 1, 2 and 0.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Joymaster extends MIDlet {
    protected void startApp() {
        switch(GameEngine.getState()) {
            case 0:
                // A failure here is reported rather than thrown, so startApp still sets state 1.
                try {
                    GameEngine.navigateTo(new MenuRenderer());
                } catch(Exception e) {
                    ErrorLog.report(e);
                }
                // fall through: the state is set to running in every case
            default:
                GameEngine.setState(1);
        }
    }

    protected void pauseApp() {
        GameEngine.setState(2);
    }

    protected void destroyApp(boolean unconditional) {
        GameEngine.setState(0);
    }

    public Joymaster() {
        GameEngine.init(this);
    }
}
