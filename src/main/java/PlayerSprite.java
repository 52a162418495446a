/*
 * Simulates and draws one walking character on a tile level. It moves along flat and sloped
 * surface rows, drops and lands, and turns at walls, at the level bounds and at blocking enemies.
 * It also reacts to triggers, doors, a gift, a lever and an exit by switching among numbered
 * states. applyState moves the sprite by the inherited width/height step, with direction deciding
 * the sign of the x move, and then runs the current state's movement and collision logic;
 * updateFrame picks the image, ends timed states and advances the phase counter that both methods
 * read. setState starts each state and clears its counters, and it shares the static
 * GameCanvas.ducksGone counter with applyState's use of ducksHome. The overlap checks
 * (handleEvent, checkWarp, tryCollect, tryHit, checkBump) may start a new state on a hit, and
 * drawSprite renders the chosen frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inherited Position fields are used this way here: posX/posY is the bottom-centre point of the
 * sprite, velocityX/velocityY are the hitbox width and height, and width/height are the per-tick
 * step that applyState adds and advance removes.
 */
public class PlayerSprite extends Position {
   /**
    * Refreshed by every checkPlatform call: true when either hitbox edge reaches or passes
    * bounds[0] or bounds[1]; callers react to it the same way as to a wall hit.
    */
   boolean outOfBounds;
   /**
    * Spawn point stored by reset and copied into posX/posY when state -5 runs at phase 0.
    */
   private int startX;
   private int startY;
   /**
    * Per-state counter cleared by setState; drop and slide states use it as the growing downward
    * step, and the arc states derive their vertical step from it.
    */
   int stepCount;
   /**
    * Set when a state-50 move ends in a turn, slope or drop; it switches states -1 and -3 to a
    * delayed start with their own frame sequences and is cleared on landing (-4) or after phase 4
    * of -3.
    */
   private boolean alternate;
   /**
    * Cleared when a wall, surface or enemy contact happens while in state 40; only reset sets it
    * back to true.
    */
   boolean canTurn = true;
   /**
    * Set when the -9 animation completes at phase 10.
    */
   boolean finished;
   /**
    * Together with cooling this forms checkWarp's cooldown: after a warp, door checks pause until
    * cooldownTicks passes 20.
    */
   private int cooldownTicks;
   private boolean cooling;
   /**
    * Either -1 or 1, and the x move uses the opposite sign: with direction 1 a positive width
    * lowers posX, with -1 it raises it. Wall pushes and surface joins in this class follow the
    * same rule.
    */
   int direction = -1;
   /**
    * Copied from the trigger's direction in handleEvent; selects the mirrored variant of trigger
    * states 10, 20 and 40.
    */
   private byte mode;
   private Image[] frames;
   /**
    * Index into frames; -1 hides the sprite because drawSprite only draws non-negative indices.
    */
   private int frame;
   /**
    * Animation counter raised at the end of every updateFrame; both updateFrame and applyState key
    * their timed steps to it, and looping states wrap it back.
    */
   byte phase;
   /**
    * Counted only by updateFrame in states 10 to 40 and cleared by setState; applyState uses it to
    * time the change from wind-up to flight and the start of collision handling.
    */
   private byte stateTicks;
   /**
    * Index of the last enemy whose top edge the path crossed; state 0 reads it to decide when to
    * step off that enemy.
    */
   int platformIndex;
   byte state;
   /**
    * Shared by setState's handling of -7 and of -6/-8, so a repeated call only resets phase (and
    * for -7 only counts a loss) when the counter comes round to 1.
    */
   int cycle;
   int extra;
   // surface row: [0], [1] start point, [2], [3] end point, [4] type, [5] 0 = flat / 1 = slope, [6] slope direction
   private int[] currentSurface;
   /**
    * Taken from column [4] of the last surface row that findSurface hit; checkPlatform only tests
    * walls whose column [5] equals it.
    */
   private int surfaceType;
   /**
    * Warp target computed by checkWarp and applied at phase 9 of state -10.
    */
   private int savedX;
   private int savedY;
   final byte stateNeutral = 0;
   final byte stateTurn = -1;
   final byte stateJump = -3;
   private final byte stateLand = -4;
   final byte stateEnter = -5;
   final byte stateCaught = -6;
   final byte stateGone = -7;
   private final byte stateHome = -8;
   private final byte stateGift = -9;
   private final byte stateDoor = -10;
   private final byte stateExit = -11;
   final byte stateLever = -12;
   int pendingCount;

   /**
    * velocityX and velocityY act as a 20 by 20 hitbox in this class, not as speeds; frames holds
    * the images that frame indexes.
    */
   public PlayerSprite(Image[] frames) {
      this.velocityX = 20;
      this.velocityY = 20;
      this.frames = frames;
   }

   /**
    * Puts the sprite in state -7 by assigning state directly, so setState's cycle logic and the
    * ducksGone count are bypassed. posX/posY stay at 0 until state -5 moves the sprite to the
    * stored start point. surface becomes currentSurface, whose columns are read by setState(0) and
    * by every landing, so it must not be null by then.
    */
   public void reset(int x, int y, int[] surface) {
      this.state = -7;
      this.currentSurface = surface;
      this.startX = x;
      this.startY = y;
      this.outOfBounds = false;
      this.stepCount = 0;
      this.alternate = false;
      this.canTurn = true;
      this.finished = false;
      this.cooldownTicks = 0;
      this.cooling = false;
      this.direction = -1;
      this.mode = 0;
      this.frame = 0;
      this.phase = 0;
      this.stateTicks = 0;
      this.platformIndex = 0;
      this.cycle = 0;
      this.extra = 0;
      this.surfaceType = 0;
      this.savedX = 0;
      this.savedY = 0;
      this.width = 0;
      this.height = 0;
      this.posX = 0;
      this.posY = 0;
   }

   /**
    * Resolves one airborne step of a trigger state. If no wall is touched and the sprite stays in
    * bounds, it looks for a surface crossed by path and moves to the hit point, then checks walls
    * again there. A clear flat landing gives -4, a clear slope gives -3 with direction reversed,
    * and a blocked landing restores the previous position and drops (-1) beside the wall. Touching
    * a wall or the bounds undoes the step and drops. Enemies are checked last, so their result
    * replaces the state chosen above.
    */
   public void updateMovement(int[][] walls, int[][] surfaces, int[] bounds, StackedSprite[] enemies, int[] path) {
      int wallIndex = this.checkPlatform(walls, bounds);
      if (wallIndex == -1 && !this.outOfBounds) {
         int[] landing = this.findSurface(path, surfaces);
         if (landing != null) {
            // backX/backY is the position before this tick's step, the same point advance would
            // give; it is kept because posX/posY are overwritten with the landing point before the
            // wall recheck.
            int backX = 0;
            if (this.direction == 1) {
               backX = this.posX + this.width;
            } else if (this.direction == -1) {
               backX = this.posX - this.width;
            }

            int backY = this.posY - this.height;
            this.posX = landing[0];
            this.posY = landing[1];
            int landedWall = this.checkPlatform(walls, bounds);
            if (landedWall == -1 && !this.outOfBounds) {
               if (this.currentSurface[5] == 0) {
                  this.setState((byte)-4);
               } else {
                  // Leaving state 50 flags alternate so the following drop or slide uses its
                  // delayed variant.
                  if (this.state == 50) {
                     this.alternate = true;
                  }

                  this.setState((byte)-3);
                  // findSurface has just set direction from the slope's column [6]; the slide
                  // starts with that value reversed.
                  this.direction = -this.direction;
               }
            } else {
               this.posX = backX;
               this.posY = backY;
               if (landedWall != -1) {
                  // Places the hitbox one pixel clear of the wall: for direction 1 past its right
                  // edge, for -1 before its left edge. With velocityX 20 and a wall at x 100,
                  // width 16, direction 1 gives posX 127 and direction -1 gives 89.
                  if (this.direction == 1) {
                     this.posX = walls[landedWall][0] + walls[landedWall][2] + this.velocityX / 2 + 1;
                  } else if (this.direction == -1) {
                     this.posX = walls[landedWall][0] - this.velocityX / 2 - 1;
                  }
               }

               if (this.state == 50) {
                  this.alternate = true;
               }

               this.setState((byte)-1);
            }
         }
      } else {
         // A wall or bounds contact at the current position undoes this tick's step before the
         // push and the drop.
         this.advance();
         if (wallIndex != -1) {
            if (this.direction == 1) {
               this.posX = walls[wallIndex][0] + walls[wallIndex][2] + this.velocityX / 2 + 1;
            } else if (this.direction == -1) {
               this.posX = walls[wallIndex][0] - this.velocityX / 2 - 1;
            }
         }

         if (this.state == 50) {
            this.alternate = true;
         }

         this.setState((byte)-1);
      }

      // An enemy whose top edge the path crosses becomes a landing point and gives -4; otherwise
      // overlapping any enemy body undoes the step and drops. Either result replaces the state set
      // above because it is applied later.
      if (enemies != null) {
         int[] onEnemy = this.findPlatformIndex(path, enemies);
         if (onEnemy == null) {
            for(int i = 0; i < enemies.length; ++i) {
               if (this.hitsEnemy(enemies[i])) {
                  this.advance();
                  if (this.state == 50) {
                     this.alternate = true;
                  }

                  this.setState((byte)-1);
                  break;
               }
            }
         } else {
            this.advance();
            this.posX = onEnemy[0];
            this.posY = onEnemy[1];
            this.setState((byte)-4);
         }
      }

   }

   /**
    * Starts a state: clears stepCount and stateTicks and normally phase. States -4, -6, -7, -8, -9
    * and -12 also stop motion by zeroing width and height. For -7 and for -6/-8, phase is only
    * reset when cycle comes round to 1, so a repeated call can leave a running animation alone.
    */
   public void setState(byte newState) {
      this.stepCount = 0;
      this.stateTicks = 0;
      if (newState != -4 && newState != -6 && newState != -8 && newState != -12 && newState != -9 && newState != -7) {
         this.phase = 0;
      } else {
         this.width = 0;
         this.height = 0;
         if (newState != -8 && newState != -6) {
            // Trace from reset with cycle 0: the first -7 makes cycle 1, resets phase and adds one
            // to GameCanvas.ducksGone; the next two make 2 and 3 and do neither; the fourth wraps
            // to 1 and counts again. Because -6 and -8 share the counter, a -7 after a -8 that
            // made cycle 1 makes it 2 and is not counted.
            if (newState == -7) {
               if (this.cycle > 2) {
                  this.cycle = 0;
               }

               ++this.cycle;
               if (this.cycle == 1) {
                  this.phase = 0;
                  ++GameCanvas.ducksGone;
               }
            } else {
               this.phase = 0;
            }
         } else {
            if (this.cycle > 8) {
               this.cycle = 0;
            }

            ++this.cycle;
            if (this.cycle == 1) {
               this.phase = 0;
            }
         }
      }

      // Initial step: drop and slide states start from rest, and walking starts at 2 px per tick
      // on a flat row or 1 across and 1 up on a slope. Other states keep whatever step the
      // previous state left; state 50 and mode-0 state 40 never set their own.
      switch (newState) {
         case -3:
         case -1:
         case 10:
            this.width = 0;
            this.height = 0;
            break;
         case 0:
            if (this.currentSurface[5] == 0) {
               this.width = 2;
               this.height = 0;
            } else if (this.currentSurface[5] == 1) {
               this.width = 1;
               this.height = -1;
            }
            break;
         default:
            break;
      }

      this.state = newState;
   }

   /**
    * Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so posX/posY is the bottom-centre of the
    * image, shifted by the level offset. Slides (-3) are drawn 4 px lower, and frame -1 draws
    * nothing.
    */
   public void drawSprite(Graphics g, TileLayer level) {
      if (this.frame >= 0) {
         if (this.state == -3) {
            g.drawImage(this.frames[this.frame], level.offsetX + this.posX, level.offsetY + this.posY + 4, 33);
         } else {
            g.drawImage(this.frames[this.frame], level.offsetX + this.posX, level.offsetY + this.posY, 33);
         }
      }

   }

   /**
    * Tests rows in array order and stops at the first hit; the hit row becomes currentSurface and
    * its column [4] becomes surfaceType. Flat rows are tested against path along the row's y
    * between its two x values. Slope rows are tested from the current posX/posY, not the path, and
    * a hit sets direction to the slope's column [6]. Returns null when nothing is hit; rows with
    * other [5] or [6] values are skipped.
    */
   public int[] findSurface(int[] path, int[][] surfaces) {
      int[] point = new int[]{0, 0};

      for(int i = 0; i < surfaces.length; ++i) {
         if (surfaces[i][5] == 0) {
            int[] hit = GfxUtil.intersectAtY(path, surfaces[i][0], surfaces[i][2], surfaces[i][1]);
            if (hit != null) {
               this.currentSurface = surfaces[i];
               if (this.state == 40) {
                  this.canTurn = false;
               }

               this.surfaceType = surfaces[i][4];
               return hit;
            }
         } else if (surfaces[i][5] == 1) {
            int[] slopeHit;
            if (surfaces[i][6] == 1) {
               slopeHit = GfxUtil.intersectDiagonal(this.posX, this.posY, surfaces[i], surfaces[i][6]);
               if (slopeHit != null) {
                  this.currentSurface = surfaces[i];
                  this.direction = 1;
                  if (this.state == 40) {
                     this.canTurn = false;
                  }

                  this.surfaceType = surfaces[i][4];
                  return slopeHit;
               }
            } else if (surfaces[i][6] == -1) {
               slopeHit = GfxUtil.intersectDiagonal(this.posX, this.posY, surfaces[i], surfaces[i][6]);
               if (slopeHit != null) {
                  this.currentSurface = surfaces[i];
                  this.direction = -1;
                  if (this.state == 40) {
                     this.canTurn = false;
                  }

                  this.surfaceType = surfaces[i][4];
                  return slopeHit;
               }
            }
         }
      }

      return null;
   }

   public int checkPlatform(int[][] walls, int[] bounds) {
      // Both hitbox edges must lie strictly inside bounds[0]..bounds[1]; otherwise no wall is
      // tested and -1 comes back with outOfBounds set.
      if (this.posX + this.velocityX / 2 < bounds[1] && this.posX - this.velocityX / 2 > bounds[0]) {
         this.outOfBounds = false;

         for(int i = 0; i < walls.length; ++i) {
            if (walls[i][5] == this.surfaceType && GfxUtil.rectsOverlap(this.posX - (this.velocityX >> 1), this.posY - this.velocityY, this.velocityX, this.velocityY, walls[i][0], walls[i][1], walls[i][2], walls[i][3])) {
               // A contact counts only when the hitbox's right edge lies within 12 px inside the
               // wall's left edge, or its left edge within 12 px inside the wall's right edge, so
               // overlapping the middle of a wide wall is no hit. With velocityX 20 and posX 100
               // the hitbox spans 90 to 110, and a wall at x 105 counts because 110 is in
               // 105..117.
               if (this.posX + (this.velocityX >> 1) >= walls[i][0] && this.posX + (this.velocityX >> 1) <= walls[i][0] + 12 || this.posX - (this.velocityX >> 1) <= walls[i][0] + walls[i][2] && this.posX - (this.velocityX >> 1) >= walls[i][0] + walls[i][2] - 12) {
                  if (this.state == 40) {
                     this.canTurn = false;
                  }

                  return i;
               }
            }
         }

         return -1;
      } else {
         this.outOfBounds = true;
         return -1;
      }
   }

   /**
    * Tests the hitbox against the enemy's box with its top 5 px trimmed, taking the enemy's
    * posX/posY as top-left and its velocityX/velocityY as size. On overlap, walking (0) undoes the
    * step and sets the enemy moving in this sprite's direction, state 40 clears canTurn, and any
    * other state stops the enemy.
    */
   public boolean hitsEnemy(StackedSprite enemy) {
      if (GfxUtil.rectsOverlap(this.posX - (this.velocityX >> 1), this.posY - this.velocityY, this.velocityX, this.velocityY, enemy.posX, enemy.posY + 5, enemy.velocityX, enemy.velocityY - 5)) {
         if (this.state == 40) {
            this.canTurn = false;
         } else if (this.state == 0) {
            this.advance();
            enemy.moving = true;
            enemy.direction = this.direction;
         } else {
            enemy.moving = false;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * The enemy's top edge lies 4 px below its posY and spans posX to posX + velocityX + 2; the
    * first enemy whose edge the path crosses is recorded in platformIndex, and the crossing point
    * is returned, or null.
    */
   public int[] findPlatformIndex(int[] path, StackedSprite[] enemies) {
      int[] point = new int[]{0, 0};

      for(int i = 0; i < enemies.length; ++i) {
         int[] hit = GfxUtil.intersectAtY(path, enemies[i].posX, enemies[i].posX + enemies[i].velocityX + 2, enemies[i].posY + 4);
         if (hit != null) {
            this.platformIndex = i;
            return hit;
         }
      }

      return null;
   }

   // Reverses the move applied at the start of applyState.
   public void advance() {
      this.posY -= this.height;
      if (this.direction == 1) {
         this.posX += this.width;
      } else if (this.direction == -1) {
         this.posX -= this.width;
      }

   }

   /**
    * Runs one movement tick. It first applies the step set on the previous tick and records the
    * start and end as path. It then removes the sprite if it is more than 30 px below bounds[2],
    * and runs the current state's logic, which sets the next step and handles landings and
    * collisions. Trigger states hand collision handling to updateMovement once their wind-up ticks
    * are over.
    */
   public void applyState(int[][] walls, int[][] surfaces, int[] bounds, StackedSprite[] enemies) {
      // path is only filled while height is positive, so on level or rising ticks the landing
      // checks get an all-zero segment.
      int[] path = new int[]{0, 0, 0, 0};
      if (this.height > 0) {
         path[0] = this.posX;
         path[1] = this.posY;
      }

      if (this.direction == 1) {
         this.posX -= this.width;
      } else if (this.direction == -1) {
         this.posX += this.width;
      }

      this.posY += this.height;
      if (this.height > 0) {
         path[2] = this.posX;
         path[3] = this.posY;
      }

      // The removal takes effect in the same call: the switch then sees -7 and parks the sprite at
      // -1000, -1000.
      if (this.posY > bounds[2] + 30) {
         this.setState((byte)-7);
      }

      int[] landing;
      switch (this.state) {
         case -12:
            this.width = 0;
            this.height = 0;
            break;
         case -11:
            this.width = 4;
            this.height = -1;
            break;
         // Door warp keyed to phase, with motion stopped: a lift of 8 px at phase 4, a jump to the
         // saved target (raised 8 px) at 9, a drop of 8 px at 13 onto a matching flat row, and a
         // return to walking at 17.
         case -10:
            this.width = 0;
            this.height = 0;
            if (this.phase > 17) {
               this.phase = 0;
            }

            switch (this.phase) {
               case 4:
                  this.posY -= 8;
               case 5:
               case 6:
               case 7:
               case 8:
               case 10:
               case 11:
               case 12:
               case 14:
               case 15:
               case 16:
               default:
                  break;
               case 9:
                  this.posX = this.savedX;
                  this.posY = this.savedY;
                  this.posY -= 8;
                  break;
               case 13:
                  this.posY += 8;

                  for(int i = 0; i < surfaces.length; ++i) {
                     // The loop does not stop at a match, so if several flat rows have this y and
                     // strictly contain posX, the last one in the array becomes currentSurface.
                     if (surfaces[i][5] == 0 && this.posX > surfaces[i][0] && this.posX < surfaces[i][2] && this.posY == surfaces[i][1]) {
                        this.currentSurface = surfaces[i];
                     }
                  }
                  break;
               case 17:
                  this.setState((byte)0);
            }
            break;
         // Shifts the sprite 8 px at phase 4 and back at phase 8, first toward +x for direction -1
         // and toward -x for direction 1.
         case -9:
            if (this.direction == -1) {
               switch (this.phase) {
                  case 4:
                     this.posX += 8;
                     break;
                  case 8:
                     this.posX -= 8;
               }
            } else if (this.direction == 1) {
               switch (this.phase) {
                  case 4:
                     this.posX -= 8;
                     break;
                  case 8:
                     this.posX += 8;
               }
            }
            break;
         // A 4 px x correction at phase 0 for direction 1 and a 13 px lift at phase 4; at phase 8
         // GameCanvas.ducksHome grows by one and the sprite is removed.
         case -8:
            if (this.phase == 0 && this.direction == 1) {
               this.posX -= 4;
            }

            if (this.phase == 4) {
               this.posY -= 13;
            } else if (this.phase == 8) {
               ++GameCanvas.ducksHome;
               this.setState((byte)-7);
            }
            break;
         case -7:
            this.posX = -1000;
            this.posY = -1000;
            break;
         // Shifts 5 px at phase 2, toward +x for direction -1 and toward -x for direction 1;
         // updateFrame removes the sprite at phase 4.
         case -6:
            if (this.phase == 2) {
               if (this.direction == -1) {
                  this.posX += 5;
               } else if (this.direction == 1) {
                  this.posX -= 5;
               }
            }

            this.advance();
            break;
         case -5:
            if (this.phase == 0) {
               this.posX = this.startX;
               this.posY = this.startY;
            }
            break;
         // Unless alternate is set, the step grows by one in both axes each tick (1, 2, 3 ...), so
         // the sprite moves diagonally downward and speeds up. Only a flat hit ends the slide in
         // walking state; slope hits change currentSurface and direction but the slide goes on.
         // With alternate set, width and height stay 0 from setState, so the sprite holds still.
         case -3:
            if (!this.alternate) {
               ++this.stepCount;
               this.width = this.stepCount;
               this.height = this.stepCount;
               landing = this.findSurface(path, surfaces);
               if (landing != null && this.currentSurface[5] == 0) {
                  this.advance();
                  this.posX = landing[0];
                  this.posY = landing[1];
                  this.setState((byte)0);
               }
            }
            break;
         // The downward step grows by 2 each tick (2, 4, 6 ...) with no sideways motion. With
         // alternate set it only grows while phase is 6 or 7 and otherwise keeps its last value, 0
         // until phase 6. A flat hit lands (-4) and a slope hit starts a slide (-3), both at the
         // hit point.
         case -1:
            if (this.alternate) {
               if (this.phase == 6 || this.phase == 7) {
                  this.stepCount += 2;
                  this.width = 0;
                  this.height = this.stepCount;
               }
            } else {
               this.stepCount += 2;
               this.width = 0;
               this.height = this.stepCount;
            }

            landing = this.findSurface(path, surfaces);
            if (landing != null) {
               this.advance();
               if (this.currentSurface[5] == 0) {
                  this.posX = landing[0];
                  this.posY = landing[1];
                  this.setState((byte)-4);
               } else if (this.currentSurface[5] == 1) {
                  this.posX = landing[0];
                  this.posY = landing[1];
                  this.setState((byte)-3);
               }
            }
            break;
         // Walking. A wall, the bounds or the body of an enemy flagged collided undoes the step
         // and reverses direction. Without an enemies array the break below ends the tick; with
         // one, only the loop is left, so the edge checks still run. An empty array skips the wall
         // check as well.
         case 0:
            if (enemies != null) {
               for(int i = 0; i < enemies.length; ++i) {
                  if (this.checkPlatform(walls, bounds) != -1 || this.outOfBounds || enemies[i].collided && this.hitsEnemy(enemies[i])) {
                     this.advance();
                     this.direction = -this.direction;
                     break;
                  }
               }
            } else if (this.checkPlatform(walls, bounds) != -1 || this.outOfBounds) {
               this.advance();
               this.direction = -this.direction;
               break;
            }

            // Past either end of currentSurface the sprite needs a joined row. Moving toward +x
            // (direction -1) it looks for a row starting at the current end point, and moving
            // toward -x for one ending at the current start point. On a joined slope it slides
            // (-3) when direction equals the slope's column [6] and otherwise walks (0). A flat
            // row keeps walking, and with no joined row the sprite steps off (-11).
            if (this.posX < this.currentSurface[0] || this.posX > this.currentSurface[2]) {
               byte found = 0;

               for(int i = 0; i < surfaces.length; ++i) {
                  if (this.direction == -1 && surfaces[i][0] == this.currentSurface[2] && surfaces[i][1] == this.currentSurface[3] || this.direction == 1 && surfaces[i][2] == this.currentSurface[0] && surfaces[i][3] == this.currentSurface[1]) {
                     found = 1;
                     this.currentSurface = surfaces[i];
                     break;
                  }
               }

               if (found != 0) {
                  if (this.currentSurface[5] == 1) {
                     if (this.currentSurface[6] == 1) {
                        if (this.direction == 1) {
                           this.setState((byte)-3);
                        } else if (this.direction == -1) {
                           this.setState((byte)0);
                        }
                     } else if (this.currentSurface[6] == -1) {
                        if (this.direction == -1) {
                           this.setState((byte)-3);
                        } else if (this.direction == 1) {
                           this.setState((byte)0);
                        }
                     }
                  } else if (this.currentSurface[5] == 0) {
                     this.setState((byte)0);
                  }
               } else {
                  this.setState((byte)-11);
               }
            }

            // Leaving the x span of the enemy at platformIndex while at its top height (posY + 4)
            // also steps off. enemies must have more than platformIndex entries here.
            if (enemies != null && (this.posX < enemies[this.platformIndex].posX || this.posX > enemies[this.platformIndex].posX + enemies[this.platformIndex].velocityX)) {
               if (this.posY == enemies[this.platformIndex].posY + 4) {
                  this.setState((byte)-11);
               }
            }
            break;
         // Two mirrored variants chosen by mode: a lift at phase 2 (8 px for mode -1, 4 px for
         // mode 1), then at phase 8 a jump of 26 px in the travel direction and 30 px up, with a
         // launch step of 10 across and 10 up. These returns skip updateMovement. From stateTicks
         // 9 the step rises by 2 per tick (-8, -6 ... then downward), and collisions are handled
         // once stateTicks passes 10.
         case 10:
            switch (this.mode) {
               case -1:
                  if (this.stateTicks < 9) {
                     switch (this.phase) {
                        case 2:
                           this.posY -= 8;
                           return;
                        case 8:
                           this.direction = -1;
                           this.posX += 26;
                           this.posY -= 30;
                           this.width = 10;
                           this.height = -10;
                           return;
                        default:
                           return;
                     }
                  }

                  if (this.stateTicks > 7) {
                     this.height += 2;
                  }
               // Mode -1 falls through to here after its gravity step and leaves the inner switch.
               case 0:
               default:
                  break;
               case 1:
                  if (this.stateTicks < 9) {
                     switch (this.phase) {
                        case 2:
                           this.posY -= 4;
                           return;
                        case 8:
                           this.direction = 1;
                           this.posX -= 26;
                           this.posY -= 30;
                           this.width = 10;
                           this.height = -10;
                           return;
                        default:
                           return;
                     }
                  }

                  if (this.stateTicks > 7) {
                     this.height += 2;
                  }
            }

            if (this.stateTicks > 10) {
               this.updateMovement(walls, surfaces, bounds, enemies, path);
            }
            break;
         // Both modes move the same way here; updateFrame fixes the direction. While stateTicks is
         // below 6 the sprite rises in place with step -7 + 2 * phase, so phase 0 gives -7 and
         // phase 3 gives -1. After that it moves 5 px across per tick, and stepCount advances
         // twice per tick, so the vertical step runs -16, -14, -12 ... Collisions start once
         // stateTicks passes 6.
         case 20:
            switch (this.mode) {
               case -1:
                  if (this.stateTicks < 6) {
                     this.width = 0;
                     this.height = -7 + this.phase * 2;
                  } else {
                     ++this.stepCount;
                     this.width = 5;
                     this.height = -17 + this.stepCount++;
                  }
                  break;
               case 1:
                  if (this.stateTicks < 6) {
                     this.width = 0;
                     this.height = -7 + this.phase * 2;
                  } else {
                     ++this.stepCount;
                     this.width = 5;
                     this.height = -17 + this.stepCount++;
                  }
                  break;
               default:
                  break;
            }

            if (this.stateTicks > 6) {
               this.updateMovement(walls, surfaces, bounds, enemies, path);
            }
            break;
         // Same shape keyed on direction instead of mode: while stateTicks is below 8 the step is
         // -10 + 2 * phase with no sideways motion. Afterwards it moves 3 px across on the -16,
         // -14 ... arc, and collisions start once stateTicks passes 8.
         case 30:
            switch (this.direction) {
               case -1:
                  if (this.stateTicks < 8) {
                     this.width = 0;
                     this.height = -10 + this.phase * 2;
                     break;
                  }

                  ++this.stepCount;
                  this.width = 3;
                  this.height = -17 + this.stepCount++;
               case 0:
               default:
                  break;
               case 1:
                  if (this.stateTicks < 8) {
                     this.width = 0;
                     this.height = -10 + this.phase * 2;
                  } else {
                     ++this.stepCount;
                     this.width = 3;
                     this.height = -17 + this.stepCount++;
                  }
            }

            if (this.stateTicks > 8) {
               this.updateMovement(walls, surfaces, bounds, enemies, path);
            }
            break;
         // Sets direction from mode and moves 5 px across with step -15 + stepCount, with
         // stepCount advanced twice. At stateTicks 0 the step is -14, at 1 and 2 that step is
         // kept, and from 3 on it is -12, -10 ... Collisions are handled from the first tick; mode
         // 0 just continues the step left by the previous state.
         case 40:
            switch (this.mode) {
               case -1:
                  this.direction = -1;
                  if (this.stateTicks >= 3 || this.stateTicks <= 0) {
                     ++this.stepCount;
                     this.width = 5;
                     this.height = -15 + this.stepCount++;
                  }

                  this.updateMovement(walls, surfaces, bounds, enemies, path);
                  break;
               case 0:
               default:
                  this.updateMovement(walls, surfaces, bounds, enemies, path);
                  break;
               case 1:
                  this.direction = 1;
                  if (this.stateTicks >= 3 || this.stateTicks <= 0) {
                     ++this.stepCount;
                     this.width = 5;
                     this.height = -15 + this.stepCount++;
                  }

                  this.updateMovement(walls, surfaces, bounds, enemies, path);
            }
            break;
         // Only resolves collisions, moving by the step inherited from the previous state.
         case 50:
            this.updateMovement(walls, surfaces, bounds, enemies, path);
      }

   }

   /**
    * Advances the animation by one tick. For the current state it picks a frame from phase,
    * direction or mode and wraps phase for looping states. It counts stateTicks for states 10 to
    * 40 and ends timed states through setState: -12 and -11 at phase 5, -9 at 10, -6 at 4, -5 at
    * 7, -4 at 3. phase is incremented after the switch, so a state started here through setState
    * normally shows phase 1 on the next call.
    */
   public void updateFrame() {
      System.out.println("444444444222222====" + this.state);
      switch (this.state) {
         case -12:
            switch (this.phase) {
               case 0:
                  this.frame = 14;
                  break;
               case 2:
                  this.frame = 15;
                  break;
               case 5:
                  this.setState((byte)0);
                  break;
               default:
                  break;
            }
            break;
         case -11:
            switch (this.phase) {
               case 0:
                  if (this.direction == -1) {
                     this.frame = 36;
                  } else if (this.direction == 1) {
                     this.frame = 51;
                  }
                  break;
               case 5:
                  this.setState((byte)-1);
                  break;
               default:
                  break;
            }
            break;
         case -10:
            if (this.phase > 17) {
               this.phase = 0;
            }

            switch (this.phase) {
               case 0:
                  this.frame = 19;
                  break;
               case 4:
                  this.frame = 40;
                  break;
               case 9:
                  this.frame = 41;
                  break;
               case 13:
                  this.frame = 21;
                  break;
               case 17:
                  // Assigns state 0 directly, so unlike setState it keeps stepCount, stateTicks,
                  // width and height and lets phase continue from 18.
                  this.state = 0;
                  break;
               default:
                  break;
            }
            break;
         case -9:
            if (this.direction == -1) {
               switch (this.phase) {
                  case 0:
                     this.frame = 21;
                     break;
                  case 2:
                     this.frame = 18;
                     break;
                  case 4:
                     this.frame = 19;
                     break;
                  case 6:
                     this.frame = 20;
                     break;
                  case 8:
                     this.frame = 53;
                     break;
                  case 10:
                     this.finished = true;
                     this.setState((byte)0);
                     break;
                  default:
                     break;
               }
            } else if (this.direction == 1) {
               switch (this.phase) {
                  case 0:
                     this.frame = 21;
                     break;
                  case 2:
                     this.frame = 20;
                     break;
                  case 4:
                     this.frame = 19;
                     break;
                  case 6:
                     this.frame = 18;
                     break;
                  case 8:
                     this.frame = 53;
                     break;
                  case 10:
                     this.finished = true;
                     this.setState((byte)0);
                     break;
                  default:
                     break;
               }
            }
            break;
         case -8:
            switch (this.phase) {
               case 0:
                  this.frame = 19;
                  break;
               case 4:
                  this.frame = 40;
                  break;
               default:
                  break;
            }
            break;
         case -6:
            switch (this.phase) {
               case 0:
                  if (this.direction == -1) {
                     this.frame = 16;
                  } else if (this.direction == 1) {
                     this.frame = 42;
                  }
                  break;
               case 2:
                  this.frame = 17;
                  break;
               case 4:
                  this.setState((byte)-7);
                  break;
               default:
                  break;
            }
            break;
         case -5:
            switch (this.phase) {
               case 0:
                  // Raises the sprite 15 px at phase 0 and returns it at phase 6, on top of the
                  // placement at the start point made in applyState.
                  this.posY -= 15;
                  this.frame = 41;
                  break;
               case 6:
                  this.posY += 15;
                  this.frame = 21;
                  break;
               case 7:
                  this.setState((byte)0);
                  break;
               default:
                  break;
            }
            break;
         case -4:
            // Any landing clears alternate, so the delayed variants only apply to the first drop
            // or slide after state 50.
            this.alternate = false;
            switch (this.direction) {
               case -1:
                  switch (this.phase) {
                     case 0:
                        this.frame = 8;
                        break;
                     case 3:
                        this.setState((byte)0);
                        break;
                     default:
                        break;
                  }
                  break;
               case 1:
                  switch (this.phase) {
                     case 0:
                        this.frame = 30;
                        break;
                     case 3:
                        this.setState((byte)0);
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
            break;
         case -3:
            // Clearing alternate after phase 4 is what lets applyState start moving the slide.
            if (this.phase > 4) {
               this.alternate = false;
            }

            if (this.alternate) {
               switch (this.phase) {
                  case 0:
                     this.frame = 47;
                     break;
                  case 2:
                     this.frame = 48;
                     break;
                  case 4:
                     if (this.direction == -1) {
                        this.frame = 49;
                     } else if (this.direction == 1) {
                        this.frame = 50;
                     }
                     break;
                  default:
                     break;
               }
            } else {
               switch (this.direction) {
                  case -1:
                     this.frame = 38;
                     break;
                  case 1:
                     this.frame = 39;
                     break;
                  default:
                     break;
               }
            }
            break;
         case -1:
            switch (this.direction) {
               case -1:
                  // With alternate set, phase plays from 0 up to 7 once and then loops between 6
                  // and 7; the direction 1 branch below loops between 9 and 10 instead.
                  if (this.alternate) {
                     if (this.phase > 7) {
                        this.phase = 6;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 47;
                           break;
                        case 2:
                           this.frame = 48;
                           break;
                        case 4:
                           this.frame = 49;
                           break;
                        case 6:
                           this.frame = 36;
                           break;
                        case 7:
                           this.frame = 37;
                           break;
                        default:
                           break;
                     }
                  } else {
                     // This also raises stepCount, which applyState reads as the drop step.
                     ++this.stepCount;
                     if (this.phase > 1) {
                        this.phase = 0;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 36;
                           break;
                        case 1:
                           this.frame = 37;
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               case 1:
                  if (this.alternate) {
                     if (this.phase > 10) {
                        this.phase = 9;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 47;
                           break;
                        case 3:
                           this.frame = 48;
                           break;
                        case 6:
                           this.frame = 50;
                           break;
                        case 9:
                           this.frame = 51;
                           break;
                        case 10:
                           this.frame = 52;
                           break;
                        default:
                           break;
                     }
                  } else {
                     if (this.phase > 1) {
                        this.phase = 0;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 51;
                           break;
                        case 1:
                           this.frame = 52;
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         case 0:
            switch (this.direction) {
               case -1:
                  // Walking frames loop every 4 phases, one frame per phase.
                  if (this.phase > 3) {
                     this.phase = 0;
                  }

                  switch (this.phase) {
                     case 0:
                        this.frame = 1;
                        break;
                     case 1:
                        this.frame = 2;
                        break;
                     case 2:
                        this.frame = 3;
                        break;
                     case 3:
                        this.frame = 4;
                        break;
                     default:
                        break;
                  }
                  break;
               case 1:
                  if (this.phase > 3) {
                     this.phase = 0;
                  }

                  switch (this.phase) {
                     case 0:
                        this.frame = 23;
                        break;
                     case 1:
                        this.frame = 24;
                        break;
                     case 2:
                        this.frame = 25;
                        break;
                     case 3:
                        this.frame = 26;
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 10:
            // stateTicks is counted before the frame choice; applyState reads it for its timing.
            ++this.stateTicks;
            switch (this.mode) {
               case -1:
                  if (this.stateTicks < 10) {
                     switch (this.phase) {
                        case 0:
                           this.frame = 40;
                           break;
                        case 3:
                           // Frame -1 hides the sprite from phase 3 until phase 8 shows frame 5.
                           this.frame = -1;
                           break;
                        case 8:
                           this.frame = 5;
                           break;
                        default:
                           break;
                     }
                  } else {
                     if (this.phase > 1) {
                        this.phase = 0;
                     }

                     this.frame = 5;
                     ++this.stepCount;
                     // stepCount << 1 > 5 first holds when stepCount reaches 3, on the third tick
                     // after the wind-up; from then on the frames alternate between 36 and 37.
                     if (this.stepCount << 1 > 5) {
                        switch (this.phase) {
                           case 0:
                              this.frame = 36;
                              break;
                           case 1:
                              this.frame = 37;
                              break;
                           default:
                              break;
                        }
                     }
                  }
                  break;
               case 1:
                  if (this.stateTicks < 9) {
                     switch (this.phase) {
                        case 0:
                           this.frame = 19;
                           break;
                        case 2:
                           this.frame = 40;
                           break;
                        case 4:
                           this.frame = -1;
                           break;
                        case 8:
                           this.frame = 27;
                           break;
                        default:
                           break;
                     }
                  } else {
                     if (this.phase > 1) {
                        this.phase = 0;
                     }

                     this.direction = 1;
                     this.frame = 27;
                     // Mode 1 only switches to these frames once the vertical step points down
                     // (height > 0).
                     if (this.height > 0) {
                        switch (this.phase) {
                           case 0:
                              this.frame = 51;
                              break;
                           case 1:
                              this.frame = 52;
                              break;
                           default:
                              break;
                        }
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         case 20:
            ++this.stateTicks;
            switch (this.mode) {
               case -1:
                  if (this.stateTicks < 7) {
                     if (this.direction == -1) {
                        this.frame = 18;
                     } else if (this.direction == 1) {
                        this.frame = 20;
                     }
                  } else {
                     // Past the wind-up the mode fixes direction, replacing whatever it was
                     // before.
                     this.direction = -1;
                     if (this.phase >= 4) {
                        this.phase = 0;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 5;
                           break;
                        case 1:
                           this.frame = 6;
                           break;
                        case 2:
                           this.frame = 7;
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               case 1:
                  if (this.stateTicks < 7) {
                     if (this.direction == -1) {
                        this.frame = 18;
                     } else if (this.direction == 1) {
                        this.frame = 20;
                     }
                  } else {
                     this.direction = 1;
                     if (this.phase >= 4) {
                        this.phase = 0;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 27;
                           break;
                        case 1:
                           this.frame = 28;
                           break;
                        case 2:
                           this.frame = 29;
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         case 30:
            ++this.stateTicks;
            switch (this.direction) {
               case -1:
                  if (this.stateTicks < 8) {
                     this.frame = 0;
                  } else {
                     // After 8 wind-up ticks the flight frames loop every 10 phases, changing on
                     // every second phase.
                     if (this.phase >= 10) {
                        this.phase = 0;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 9;
                           break;
                        case 2:
                           this.frame = 10;
                           break;
                        case 4:
                           this.frame = 11;
                           break;
                        case 6:
                           this.frame = 12;
                           break;
                        case 8:
                           this.frame = 13;
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               case 1:
                  if (this.stateTicks < 8) {
                     this.frame = 22;
                  } else {
                     if (this.phase >= 10) {
                        this.phase = 0;
                     }

                     switch (this.phase) {
                        case 0:
                           this.frame = 31;
                           break;
                        case 2:
                           this.frame = 32;
                           break;
                        case 4:
                           this.frame = 33;
                           break;
                        case 6:
                           this.frame = 34;
                           break;
                        case 8:
                           this.frame = 35;
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         case 40:
            ++this.stateTicks;
            switch (this.mode) {
               case -1:
                  this.direction = -1;
                  if (this.stateTicks < 3) {
                     this.frame = 0;
                  } else {
                     this.frame = 5;
                  }
                  break;
               case 1:
                  this.direction = 1;
                  if (this.stateTicks < 3) {
                     this.frame = 20;
                  } else {
                     this.frame = 27;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 50:
            // Loops every 12 phases with a new frame every 3; direction 1 shows the same four
            // frames in reverse order.
            if (this.phase >= 12) {
               this.phase = 0;
            }

            switch (this.direction) {
               case -1:
                  switch (this.phase) {
                     case 0:
                        this.frame = 43;
                        break;
                     case 3:
                        this.frame = 44;
                        break;
                     case 6:
                        this.frame = 45;
                        break;
                     case 9:
                        this.frame = 46;
                        break;
                     default:
                        break;
                  }
                  break;
               case 1:
                  switch (this.phase) {
                     case 0:
                        this.frame = 43;
                        break;
                     case 3:
                        this.frame = 46;
                        break;
                     case 6:
                        this.frame = 45;
                        break;
                     case 9:
                        this.frame = 44;
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }

      ++this.phase;
      System.out.println("444444444222222====OOOOOVVVVEEEEERRRR");
   }

   /**
    * Only a walking sprite touching a lever that is not attached triggers. The lever box is 10 by
    * 6, starting 2 px left of leverX and 4 px above leverY, and it is passed to
    * GfxUtil.rectsOverlapSwapped with the sprite's posX, posY and hitbox size. On a hit the sprite
    * pauses in -12, and updateFrame returns it to walking at phase 5.
    */
   public boolean tryHit(Slider trap) {
      if (this.state == 0 && !trap.attached && GfxUtil.rectsOverlapSwapped(this.posX, this.posY, this.velocityX, this.velocityY, trap.leverX - 2, trap.leverY - 4, 10, 6)) {
         this.setState((byte)-12);
         return true;
      } else {
         return false;
      }
   }

   // The door row after a matching first door (row [5] == 1) gives the warp target and the new direction.
   public boolean checkWarp(int[][] doors) {
      // After a warp the next 20 calls skip the door checks: cooldownTicks reaches 21 on the 21st
      // call, which clears the cooldown and tests doors again.
      if (this.cooling) {
         ++this.cooldownTicks;
      }

      if (this.cooldownTicks > 20 || !this.cooling) {
         this.cooldownTicks = 0;
         this.cooling = false;
         if (this.state == 0) {
            for(int i = 0; i < doors.length; ++i) {
               // The sprite's half-size box must overlap a 4 by 4 box at the door's bottom centre
               // (x + width/2 - 2, y + height - 4), and direction must equal the door's column
               // [6]. A matching row must not be the last row, since the row after it is read.
               if (doors[i][5] == 1 && GfxUtil.rectsOverlapSwapped(this.posX, this.posY, this.velocityX >> 1, this.velocityY >> 1, doors[i][0] + (doors[i][2] >> 1) - 2, doors[i][1] + doors[i][3] - 4, 4, 4) && this.direction == (byte)doors[i][6]) {
                  this.cooling = true;
                  this.direction = (byte)doors[i + 1][6];
                  // The target is 17 px across and 28 px down from the next row's x and y; state
                  // -10 moves the sprite there at phase 9.
                  this.savedX = doors[i + 1][0] + 17;
                  this.savedY = doors[i + 1][1] + 28;
                  this.setState((byte)-10);
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * A walking sprite whose half-size box overlaps the 9 by 12 box at level.gift takes the gift:
    * it is moved to -1000, -1000 so later checks miss it, and the -9 animation starts.
    */
   public boolean tryCollect(TileLayer level) {
      if (this.state == 0 && GfxUtil.rectsOverlapSwapped(this.posX, this.posY, this.velocityX >> 1, this.velocityY >> 1, level.gift[0], level.gift[1], 9, 12)) {
         level.gift[0] = -1000;
         level.gift[1] = -1000;
         this.setState((byte)-9);
      }

      return false;
   }

   /**
    * Works in any state. With velocityX and velocityY at 20, the sprite box starts at posX - 3,
    * posY - 2 and is 1 wide and 5 tall; it is tested against a 4 by 4 box centred on exit[2],
    * exit[3]. A hit starts the -8 sequence.
    */
   public boolean checkBump(int[] exit) {
      if (GfxUtil.rectsOverlap(this.posX - (this.velocityX >> 2) + 2, this.posY - (this.velocityY >> 3), (this.velocityX >> 2) - 4, this.velocityY >> 2, exit[2] - 2, exit[3] - 2, 4, 4)) {
         this.setState((byte)-8);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Tests a 4 by 4 box just above posX/posY against a 10 by 8 box at the trigger. On overlap the
    * trigger's direction becomes mode, and the trigger's state selects state 10, 20, 30, 40 or 50.
    * Any overlap returns true, even when the trigger's state starts nothing.
    */
   public boolean handleEvent(Tool trigger, TileLayer level, Tool[] triggers) {
      if (!GfxUtil.rectsOverlap(this.posX - 2, this.posY - 4, 4, 4, trigger.posX - 2, trigger.posY - 4, 10, 8)) {
         return false;
      } else {
         this.mode = trigger.direction;
         switch (trigger.state) {
            case 0:
            default:
               break;
            case 10:
               this.setState((byte)10);
               break;
            case 20:
               this.setState((byte)20);
               break;
            case 30:
               // State 30 first nudges posX one pixel in the travel direction (+x for direction
               // -1).
               if (this.direction == -1) {
                  ++this.posX;
               } else if (this.direction == 1) {
                  --this.posX;
               }

               this.setState((byte)30);
               break;
            case 40:
               this.setState((byte)40);
               break;
            case 50:
               // State 50 starts 20 px higher and keeps the step it already had.
               this.posY -= 20;
               this.setState((byte)50);
         }

         return true;
      }
   }
}
