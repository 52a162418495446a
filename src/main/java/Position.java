/**
 * Bare position, size and velocity fields that Tool inherits and Slider moves.
 */
public class Position {
    int posX, posY, width, height, velocityX, velocityY;
}
