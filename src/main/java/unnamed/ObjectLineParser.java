package unnamed;

// Per-line parser for stage events. Fields:
// [0] kind name | [1] x | [2] y | [3] angle | [4] speed | [5] timing |
// [6] "b" selects layer 1 | [7] mode, clamped to 8.
// Each line becomes a FrameData2 queued with BattleManager.enqueueEvent.

final class ObjectLineParser extends TextLoader {

    protected final void setCount(int count) {
    }

    /**
     * Per-line callback. Builds the event entry and queues it.
     */
    protected final boolean parseLine(int line, String[] tokens) {

        // Kind: index of the first matching name, -1 if none
        int kind = -1;

        for (int i = 0; i < BattleManager.unitScriptNames.length; i++) {
            // The first name matching without regard to case wins; with no match the kind stays
            // -1.
            if (GameUtil.equalsIgnoreCase(tokens[0], BattleManager.unitScriptNames[i])) {
                kind = i;
                break;
            }
        }

        // Parse numeric fields
        int x = FixedMath.toFixed(6 * Integer.parseInt(tokens[1].trim()));
        int y = -FixedMath.toFixed(6 * Integer.parseInt(tokens[2].trim()));
        int angle = FixedMath.toRadians(FixedMath.toFixed(Integer.parseInt(tokens[3].trim())));
        int speed = Integer.parseInt(tokens[4].trim());

        // Field 5 goes through the same fixed-point and tick conversion as the other timings.
        int duration = BattleManager.toTicks(BattleManager.keepFirst(FixedMath.toFixed(Integer.parseInt(tokens[5].trim())), 6));

        int layer = GameUtil.equalsIgnoreCase(tokens[6].trim(), "b") ? 1 : 0;

        byte mode = Byte.parseByte(tokens[7].trim());

        // Modes 9 and above are clamped to 8; negative values pass through, and a mode over 127
        // fails to parse.
        if (mode >= 9) {
            mode = 8; // Clamp mode > 8 to 8
        }

        FrameData2 event;
        (event = new FrameData2()).kind = (byte) kind;

        // Angle and speed are stored in the width and height fields of the event.
        event.srcX = x;
        event.srcY = y;
        event.width = angle;
        event.height = speed;

        event.duration = duration;
        event.layer = (byte) layer;
        event.mode = mode;

        BattleManager.enqueueEvent(event);

        return true;
    }
}
