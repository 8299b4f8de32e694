package unnamed;

/**
 * Plain holder for one frame's values; no fields are set here.
 */
final class FrameData2
{

    byte kind;
    int srcX;
    int srcY;
    int width;
    int height;
    int duration;
    byte layer;
    byte mode;

    FrameData2()
    {
    }
}
