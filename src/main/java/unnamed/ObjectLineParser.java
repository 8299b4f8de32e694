package unnamed;

// Per-line parser for stage events. Fields:
// [0] kind name | [1] x | [2] y | [3] angle | [4] start delay | [5] speed |
// [6] "b" selects direction 1 | [7] drop type, clamped to 8.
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
        int startDelay = Integer.parseInt(tokens[4].trim());

        // Field 5 goes through the same fixed-point and tick conversion as the unit speeds.
        int speed = BattleManager.toTicks(BattleManager.keepFirst(FixedMath.toFixed(Integer.parseInt(tokens[5].trim())), 6));

        int direction = GameUtil.equalsIgnoreCase(tokens[6].trim(), "b") ? 1 : 0;

        byte dropType = Byte.parseByte(tokens[7].trim());

        // Drop types 9 and above are clamped to 8; negative values pass through, and a value over
        // 127 fails to parse.
        if (dropType >= 9) {
            dropType = 8; // Clamp dropType > 8 to 8
        }

        FrameData2 event = new FrameData2();
        event.kind = (byte) kind;

        event.x = x;
        event.y = y;
        event.angle = angle;
        event.startDelay = startDelay;

        event.speed = speed;
        event.direction = (byte) direction;
        event.dropType = dropType;

        BattleManager.enqueueEvent(event);

        return true;
    }
}
