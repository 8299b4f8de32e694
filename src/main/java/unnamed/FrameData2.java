package unnamed;

/**
 * Plain holder for one stage event read by ObjectLineParser; no fields are set here.
 */
final class FrameData2
{

    byte kind;
    int x;
    int y;
    int angle;
    int startDelay;
    int speed;
    byte direction;
    byte dropType;

    FrameData2()
    {
    }
}
