/*
 * Animates one sprite through idle, walk and attack states and tests it against a PlayerSprite.
 * update advances a byte tick and picks a frame from it, and paint draws that frame
 * bottom-centred, shifted by the TileLayer offset. A landed checkHit sets hit and enters the walk
 * state, whose frames play once before returning to idle and clearing hit.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor extends Position {

  private Image[] frames;
  private byte frameIndex;
  private byte tick;
  byte state;

  private int direction = -1;

  private final byte idleState = 0;
  /**
   * Final with literal initializers, so update can use them as switch case labels.
   */
  final byte
  walkState = 10,
  attackState = 20;

  int hitCount;
  boolean hit;

  public Actor(Image[] frames, int x, int y) {
    this.frames = frames;
    this.posX = x;
    this.posY = y;
    this.velocityX = 42;
    this.velocityY = 42;

  }

  public void paint(Graphics g, TileLayer layer) {
    if (state != walkState) {
      if (frameIndex == 1) {
        if (direction == -1) {
          g.drawImage(frames[frameIndex], layer.offsetX + posX + 5, layer.offsetY + posY, Graphics.BOTTOM | Graphics.HCENTER);
        }
        else if (direction == 1) {
          g.drawImage(frames[frameIndex], layer.offsetX + posX, layer.offsetY + posY, Graphics.BOTTOM | Graphics.HCENTER);
        }
      }
      else {
        g.drawImage(frames[frameIndex], layer.offsetX + posX, layer.offsetY + posY, Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
    else {
      if (frameIndex == 3) {
        g.drawImage(frames[frameIndex], layer.offsetX + posX + 2, layer.offsetY + posY, Graphics.BOTTOM | Graphics.HCENTER);
      }
      else {
        g.drawImage(frames[frameIndex], layer.offsetX + posX, layer.offsetY + posY, Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
  }

  public void setState(byte state) {
    // While walking with hit still set, the tick is kept, so a repeat hit does not restart the
    // walk frames.
    if (this.state == walkState) {
      if(!this.hit)tick = 0;
    }
    else tick = 0;
    this.state = state;
  }

  public boolean checkHit(PlayerSprite player) {
    if (player.direction == -1) {
      if (GfxUtil.rectsOverlap(player.posX - (player.velocityX >> 1) - 2, player.posY - player.velocityY, 4, player.velocityY >> 1, this.posX - (this.velocityX >> 1) - 5, this.posY - this.velocityY, 20, 40)) {
        hit = true;
        hitCount++;
        if(hitCount >= 7)hitCount = 0;
        // Of every seven hits, counts 1 to 4 and the wrap to 0 on the seventh put the player in
        // state -6, while counts 5 and 6 do not.
        if(hitCount <= 4)player.setState((byte) -6);
        setState(walkState);
        return true;
      }
    }
    else if (player.direction == 1) {
      if (GfxUtil.rectsOverlap(player.posX - (player.velocityX >> 1) - 2, player.posY - player.velocityY, 4, player.velocityY >> 1, this.posX - (this.velocityX >> 1), this.posY - this.velocityY, 10, 40)) {
        hit = true;
        hitCount++;
        if(hitCount >= 7)hitCount = 0;
        if(hitCount <= 4)player.setState((byte) -6);
        setState(walkState);
        return true;
      }
    }

    // Body contact with no hit pending also returns true but changes no state. It tests the
    // player's full velocity box against a 60-wide box centred on posX that extends 40 below posY.
    if (!hit && GfxUtil.rectsOverlap(player.posX - (player.velocityX >> 1), player.posY - player.velocityY, player.velocityX, player.velocityY, this.posX - 30, this.posY, 60, 40)) {
      return true;
    }
    return false;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public void update() {
    switch (state) {
      case idleState:
        if (tick >= 24) {
          tick = 0;
        }
        switch (tick) {
          case 0:
            frameIndex = 0;
            break;
          case 2:
            frameIndex = 1;
            break;
          case 12:
            frameIndex = 0;
            break;
          case 14:
            frameIndex = 2;
            break;

        }
        break;
      case walkState:
        switch (tick) {
          case 0:
            frameIndex = 3;
            break;
          case 3:
            frameIndex = 4;
            break;
          case 6:
            frameIndex = 5;
            break;
          case 7:
            frameIndex = 6;
            break;
          case 8:
            frameIndex = 7;
            break;
          case 9:
            this.hit = false;
            // setState resets the tick to 0 and the increment below makes it 1, so idle's case 0
            // is skipped and frame 7 stays until tick 2.
            setState(idleState);
            break;
        }
        break;
      case attackState:
        if (direction == -1) {
          frameIndex = 2;
        }
        else if (direction == 1) {
          frameIndex = 1;
        }
        break;

    }
    tick++;
  }
}
