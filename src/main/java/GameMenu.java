/*
 * Drives a 240x320 menu system for a small game, in which paint draws whichever screen screenState
 * selects, onKey changes that state from key codes, and update runs a short timed lock after each
 * cursor move on the first screen. Moving the cursor sets moveLocked, inputBusy and pendingAction
 * together, and update counts delayTimer until it releases all three and records the chosen row in
 * selectedItem. paint also advances animFrame on every call and update wraps it, so four character
 * images walk through fixed coordinate tables in a loop. The sound, level, help and about screens
 * keep their own values in volumeLevel, levelNumber and creditsY, and also adjust the music
 * player's volume.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu
{
  /**
   * Top of the main-menu column; row n of that list is drawn at scrollY + 30*n.
   */
  int scrollY;
  /**
   * Y of the highlighted row in the in-game menu, one of 55, 115, 175 or 235, which are also the
   * fixed y positions of its four rows.
   */
  int scrollX;
  private int tick;
  private int delayTimer;
  /**
   * True from a cursor key press until update finishes the delay; while it is set, paint hides the
   * highlight and repeated presses do not move selectedMenu again.
   */
  private boolean moveLocked;
  /**
   * Upper bound for levelNumber on the level screen; with the default 1, only level 1 can be
   * chosen.
   */
  int maxLevel = 1;
  /**
   * Chooses between the seven-row main menu and the four-row in-game menu on screen 0; confirming
   * on screen 8 sets it back to false.
   */
  boolean inGameMenu;
  boolean needsRepaint;
  /**
   * paint draws only when this is 1, and every branch that writes it also sets 1.
   */
  byte screenGroup = 1;
  /**
   * Screen shown: 0 menu, 1 level select, 2 sound, 3 help text, 4 about text, 5 to 8 black
   * confirmation screens with two soft-key labels.
   */
  byte screenState;
  /**
   * Set to -2 after down, 2 after up and 5 after select; update acts only on -2 and 2, and
   * onKeyReleased sets it back to 0.
   */
  byte pendingAction;
  int levelNumber = 1;

  /**
   * Runs from 22 (silent, no bars lit) to 27 (five bars); paint lights one bar for each value from
   * 23 up to this one.
   */
  byte volumeLevel = 25;
  /**
   * -1 while a move is pending, then 0 to 6 for the settled row: start 0, level 1, sound 2, help
   * 3, about 4, more games 5, quit 6.
   */
  private byte selectedItem = -1;
  /**
   * Frames 0 to 12 index the path tables; update sets it back to 0 once it passes 18, so frames 13
   * to 18 draw no characters and give a short pause.
   */
  private byte animFrame;
  /**
   * Steps of 10 match the draw order, so the row index is value/10 - 1; for example sound (40) is
   * row 3 at scrollY + 90.
   */
  byte selectedMenu = 10;
  final byte MAIN_START = 10;
  final byte MAIN_LEVEL_SELECT = 20;
  final byte MAIN_SOUND = 40;
  final byte MAIN_HELP = 50;
  final byte MAIN_ABOUT = 60;
  final byte MAIN_MORE_GAMES = 30;
  final byte MAIN_QUIT = 70;
  final byte MAIN_BACK_TO_MENU = 80;
  Image titleImage;
  /**
   * Slots 0 to 9 come from images 0 to 9 and slots 10 to 18 from images 28 to 36; paint draws a
   * highlighted image over the plain one at the same position.
   */
  Image[] menuImages = new Image[19];
  Image frameImage;
  Image[] characterImages;
  Image[] volumeImages;
  /**
   * Each table has 13 (x, y) points, one per animation frame, and {-100, -100} puts that character
   * off screen for that frame.
   */
  int[][] pathPosA;
  int[][] pathPosB;
  int[][] pathPosC;
  int[][] pathPosD;
  /**
   * paint reads only this array's length, 5, to space the volume bars 20 px apart.
   */
  int[][] volumePositions;
  /**
   * Vertical offset for the help and about text, kept between -400 and 20. The two screens share
   * it and reset does not touch it, so the scroll position carries over from one to the other.
   */
  int creditsY;
  /**
   * Set by a cursor move and cleared only by update after the delay; while it is set, select and
   * further moves on screen 0 are ignored.
   */
  boolean inputBusy;

  public GameMenu(Image[] images)
  {
    // The source array must hold at least 37 images, because indices up to 36 are read below.
    for (int index = 0; index < 10; index++)
    {
      this.menuImages[index] = images[index];
    }
    this.menuImages[10] = images[28];
    this.menuImages[11] = images[29];
    this.menuImages[12] = images[30];
    this.menuImages[13] = images[31];
    this.menuImages[14] = images[32];
    this.menuImages[15] = images[33];
    this.menuImages[16] = images[34];
    this.menuImages[17] = images[35];
    this.menuImages[18] = images[36];

    this.titleImage = images[10];
    this.frameImage = images[11];

    this.characterImages = new Image[4];
    this.characterImages[0] = images[14];
    this.characterImages[1] = images[15];
    this.characterImages[2] = images[16];
    this.characterImages[3] = images[17];
    this.volumeImages = new Image[10];
    // Both loops use the same offset, so volume slots 0 to 9 take images 18 to 27: slots 0 to 4
    // are the unlit bars and slots 5 to 9 the lit ones.
    for (int index = 0; index < 5; index++)
    {
      this.volumeImages[index] = images[(index + 18)];
    }
    for (int index = 5; index < 10; index++)
    {
      this.volumeImages[index] = images[(index + 18)];
    }
    // 55 puts the first row of each menu on the same y as the in-game menu's first fixed row.
    this.scrollY = 55;
    this.scrollX = 55;
    this.pathPosA = new int[][] { { 2, 147 }, { 2, 147 }, { 2, 147 }, { 2, 147 }, { 19, 142 }, { 10, 129 }, { 11, 120 }, { 15, 113 }, { 23, 106 }, { 32, 107 }, { -100, -100 }, { -100, -100 }, { -100, -100 } };
    this.pathPosB = new int[][] { { -100, -100 }, { 19, 131 }, { 19, 131 }, { 19, 131 }, { 11, 118 }, { 25, 104 }, { 33, 104 }, { 38, 109 }, { 44, 105 }, { 55, 105 }, { 83, 103 }, { 107, 113 }, { -100, -100 } };
    this.pathPosC = new int[][] { { -100, -100 }, { -100, -100 }, { 10, 113 }, { 10, 113 }, { 27, 104 }, { 51, 111 }, { 58, 105 }, { 65, 105 }, { 74, 107 }, { 87, 112 }, { 113, 118 }, { 134, 124 }, { 160, 115 } };
    this.pathPosD = new int[][] { { -100, -100 }, { -100, -100 }, { -100, -100 }, { 30, 97 }, { 55, 108 }, { 84, 105 }, { 86, 113 }, { 97, 116 }, { 104, 123 }, { 117, 127 }, { 142, 123 }, { 160, 114 }, { -100, -100 } };
    this.volumePositions = new int[][] { { 48, 106 }, { 58, 104 }, { 71, 101 }, { 88, 98 }, { 109, 94 } };
  }

  /**
   * Returns the menu to screen 0 with the cursor on start and the animation at frame 0. It leaves
   * levelNumber, maxLevel, volumeLevel, creditsY and inGameMenu as they were.
   */
  public void reset()
  {
    this.scrollY = 55;
    this.scrollX = 55;
    this.tick = 0;
    this.delayTimer = 0;
    this.moveLocked = false;
    this.screenGroup = 1;
    this.screenState = 0;
    this.pendingAction = 0;
    this.selectedItem = -1;
    this.animFrame = 0;
    this.selectedMenu = MAIN_START;
    this.needsRepaint = false;
  }

  public void paint(Graphics graphics)
  {
    // Anchor 17 is HCENTER|TOP, 40 is BOTTOM|RIGHT and 36 is BOTTOM|LEFT; anchor 0 on drawImage
    // counts as TOP|LEFT, so those images are placed by their top-left corner.
    switch (this.screenGroup)
    {
    case 1:
      switch (this.screenState)
      {
      case 0:
        graphics.setColor(67, 156, 202);

        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.titleImage, 120, 16, 17);
        if (!this.inGameMenu) {
          // Rows appear in the order of the selectedMenu constants, so more games (30) is the
          // third row.
          graphics.drawImage(this.menuImages[0], 120, this.scrollY, 17);
          graphics.drawImage(this.menuImages[1], 120, this.scrollY + 30, 17);
          graphics.drawImage(this.menuImages[15], 120, this.scrollY + 60, 17);
          graphics.drawImage(this.menuImages[2], 120, this.scrollY + 90, 17);
          graphics.drawImage(this.menuImages[3], 120, this.scrollY + 120, 17);
          graphics.drawImage(this.menuImages[13], 120, this.scrollY + 150, 17);
          graphics.drawImage(this.menuImages[4], 120, this.scrollY + 180, 17);
          // The highlight is left out during the move delay, so the cursor seems to appear at its
          // new row only once update unlocks it.
          if (!this.moveLocked)
            switch (this.selectedMenu) {
            case MAIN_START:
              graphics.drawImage(this.menuImages[5], 120, this.scrollY, 17);
              break;
            case MAIN_LEVEL_SELECT:
              graphics.drawImage(this.menuImages[6], 120, this.scrollY + 30, 17);
              break;
            case MAIN_MORE_GAMES:
              graphics.drawImage(this.menuImages[14], 120, this.scrollY + 60, 17);
              break;
            case MAIN_SOUND:
              graphics.drawImage(this.menuImages[7], 120, this.scrollY + 90, 17);
              break;
            case MAIN_HELP:
              graphics.drawImage(this.menuImages[8], 120, this.scrollY + 120, 17);
              break;
            case MAIN_ABOUT:
              graphics.drawImage(this.menuImages[12], 120, this.scrollY + 150, 17);
              break;
            case MAIN_QUIT:
              graphics.drawImage(this.menuImages[9], 120, this.scrollY + 180, 17);
            }
        }
        else {
          // The in-game menu uses fixed row positions, and only the highlight follows scrollX.
          graphics.drawImage(this.menuImages[11], 120, 55, 17);

          graphics.drawImage(this.menuImages[2], 120, 115, 17);
          graphics.drawImage(this.menuImages[3], 120, 175, 17);

          graphics.drawImage(this.menuImages[18], 120, 235, 17);
          if (!this.moveLocked)
            switch (this.selectedMenu) {
            case MAIN_START:
              graphics.drawImage(this.menuImages[10], 120, this.scrollX, 17);
              break;
            case MAIN_SOUND:
              graphics.drawImage(this.menuImages[7], 120, this.scrollX, 17);
              break;
            case MAIN_HELP:
              graphics.drawImage(this.menuImages[8], 120, this.scrollX, 17);
              break;
            case MAIN_BACK_TO_MENU:
              graphics.drawImage(this.menuImages[17], 120, this.scrollX, 17);
            }
        }
        // The y values in the tables are shifted up 20 px here. animFrame can reach 18 before
        // update wraps it, and the range check keeps those frames from indexing past the 13-entry
        // tables.
        if ((this.animFrame >= 0) && (this.animFrame <= 12))
        {
          graphics.drawImage(this.characterImages[3], this.pathPosA[this.animFrame][0], this.pathPosA[this.animFrame][1] - 20, 0);

          graphics.drawImage(this.characterImages[2], this.pathPosB[this.animFrame][0], this.pathPosB[this.animFrame][1] - 20, 0);

          graphics.drawImage(this.characterImages[1], this.pathPosC[this.animFrame][0], this.pathPosC[this.animFrame][1] - 20, 0);

          graphics.drawImage(this.characterImages[0], this.pathPosD[this.animFrame][0], this.pathPosD[this.animFrame][1] - 20, 0);
        }

        // The frame advances on each paint rather than in update, so the walk speed follows the
        // repaint rate.
        this.animFrame = (byte)(this.animFrame + 1);
        break;
      case 1:
        graphics.setColor(150, 150, 150);
        graphics.setColor(255, 255, 255);

        graphics.drawString("请按上下键选择：", 0, 0, 0);

        graphics.drawString(new StringBuffer().append("第").append(this.levelNumber).append("关").toString(), 120, 77, 17);

        graphics.setColor(255, 0, 0);

        graphics.drawString("返回", 240, 320, 40);

        break;
      case 2:
        graphics.setColor(67, 156, 202);

        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(this.titleImage, 120, 16, 17);

        // First draws all five unlit bars at x = 70, 90, 110, 130 and 150, anchored at bottom-left
        // on y 160.
        for (int index = 0; index < this.volumePositions.length; index++)
        {
          graphics.drawImage(this.volumeImages[index], 170 - (this.volumePositions.length - index) * 20, 160, 36);
        }

        // Lit bars sit on the same x values: index i goes to 170 - (28 - i)*20, so 23 gives 70 and
        // 27 gives 150. With volumeLevel 25, bars 23, 24 and 25 are lit and the last two stay
        // unlit.
        for (int index = 23; index <= 27; index++)
        {
          if (index > this.volumeLevel) {
            continue;
          }
          graphics.drawImage(this.volumeImages[(index - 18)], 170 - (this.volumePositions.length - index + 23) * 20, 160, 36);
        }

        graphics.setColor(255, 0, 0);

        graphics.drawString("返回", 240, 320, 40);

        break;
      case 3:
        // The clip stops scrolled text 30 px above the bottom, and it is widened again before the
        // bottom-right label is drawn, so the two never overlap.
        graphics.setClip(0, 0, 240, 290);
        graphics.setColor(255, 255, 255);
        int lineStep = 24;

        // Line n sits at 24*n + creditsY, so the last line (n = 27) is at 648 + creditsY; at the
        // lower limit of -400 it lands at 248, inside the 290 px clip.
        graphics.drawString("五只可爱的小鸭子", 120, lineStep + this.creditsY, 17);

        graphics.drawString("由于贪玩在森林中", 120, lineStep * 2 + this.creditsY, 17);

        graphics.drawString("迷路了，贪婪的胖", 120, lineStep * 3 + this.creditsY, 17);

        graphics.drawString("子发现了它们，于", 120, lineStep * 4 + this.creditsY, 17);

        graphics.drawString("是背着一个大口袋", 120, lineStep * 5 + this.creditsY, 17);

        graphics.drawString("躲藏起來，伺机抓", 120, lineStep * 6 + this.creditsY, 17);

        graphics.drawString("住小鸭子们。回家", 120, lineStep * 7 + this.creditsY, 17);

        graphics.drawString("之路危机四伏！用", 120, lineStep * 8 + this.creditsY, 17);

        graphics.drawString("您的智慧帮小鸭们", 120, lineStep * 9 + this.creditsY, 17);

        graphics.drawString("躲避胖子的抓捕", 120, lineStep * 10 + this.creditsY, 17);

        graphics.drawString("游戏中小鸭子不受", 120, lineStep * 12 + this.creditsY, 17);

        graphics.drawString("控制，玩家控制屏", 120, lineStep * 13 + this.creditsY, 17);

        graphics.drawString("幕左上方的道具,", 120, lineStep * 14 + this.creditsY, 17);

        graphics.drawString("依提示放到适当位", 120, lineStep * 15 + this.creditsY, 17);

        graphics.drawString("置，鸭子利用道具", 120, lineStep * 16 + this.creditsY, 17);

        graphics.drawString("躲避障碍及大胖子", 120, lineStep * 17 + this.creditsY, 17);

        graphics.drawString("操作方法：", 120, lineStep * 18 + this.creditsY, 17);

        graphics.drawString("1号键切换道具", 120, lineStep * 19 + this.creditsY, 17);

        graphics.drawString("2号键向上移动", 120, lineStep * 20 + this.creditsY, 17);

        graphics.drawString("3号键取消道具", 120, lineStep * 21 + this.creditsY, 17);

        graphics.drawString("4号键向左移动", 120, lineStep * 22 + this.creditsY, 17);

        graphics.drawString("5号键安放道具", 120, lineStep * 23 + this.creditsY, 17);

        graphics.drawString("6号键向右移动", 120, lineStep * 24 + this.creditsY, 17);

        graphics.drawString("7号键浏览地图", 120, lineStep * 25 + this.creditsY, 17);

        graphics.drawString("8号键向下移动", 120, lineStep * 26 + this.creditsY, 17);

        graphics.drawString("右软键回系统菜单", 120, lineStep * 27 + this.creditsY, 17);

        graphics.setColor(255, 0, 0);

        graphics.setClip(0, 0, 240, 320);

        graphics.drawString("返回", 240, 320, 40);

        break;
      case 4:
        // Uses the same clip and scroll scheme as the help screen, with creditsY as the offset.
        graphics.setClip(0, 0, 240, 290);
        graphics.setColor(255, 255, 255);
        lineStep = 24;

        graphics.drawString("代理发行商：蓝鲸", 120, lineStep + this.creditsY, 17);

        graphics.drawString("数娱文化传播", 120, lineStep * 2 + this.creditsY, 17);

        graphics.drawString("示例集团", 120, lineStep * 3 + this.creditsY, 17);

        graphics.drawString("开发商：青木社", 120, lineStep * 4 + this.creditsY, 17);

        graphics.drawString("版本：1.0", 120, lineStep * 5 + this.creditsY, 17);

        graphics.drawString("客服电话：000-", 120, lineStep * 6 + this.creditsY, 17);

        graphics.drawString("00000000", 120, lineStep * 7 + this.creditsY, 17);

        graphics.drawString("客服邮箱：", 120, lineStep * 8 + this.creditsY, 17);

        graphics.drawString("service@publisher", 120, lineStep * 9 + this.creditsY, 17);

        graphics.drawString(".example", 120, lineStep * 10 + this.creditsY, 17);

        graphics.drawString("青木社为让鸭子飞", 120, lineStep * 12 + this.creditsY, 17);

        graphics.drawString("的软件著作权人", 120, lineStep * 13 + this.creditsY, 17);

        graphics.drawString("青木社授权蓝鲸数", 120, lineStep * 14 + this.creditsY, 17);

        graphics.drawString("娱在中国大陆从事", 120, lineStep * 15 + this.creditsY, 17);

        graphics.drawString("本游戏的商业运营", 120, lineStep * 16 + this.creditsY, 17);

        graphics.drawString("蓝鲸数娱同时负责", 120, lineStep * 17 + this.creditsY, 17);

        graphics.drawString("处理本游戏运营的", 120, lineStep * 18 + this.creditsY, 17);

        graphics.drawString("相关客户服务及技", 120, lineStep * 19 + this.creditsY, 17);

        graphics.drawString("术支持", 120, lineStep * 20 + this.creditsY, 17);

        graphics.setColor(255, 0, 0);

        graphics.setClip(0, 0, 240, 320);

        graphics.drawString("返回", 240, 320, 40);

        break;
      case 5:
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.drawString("连接网络", 120, 160, 17);
        graphics.drawString("并退出游戏?", 120, 180, 17);
        graphics.drawString("否", 0, 320, 36);
        graphics.drawString("是", 240, 320, 40);
        break;
      case 6:
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.drawString("确认退出", 120, 160, 17);
        graphics.drawString("否", 0, 320, 36);
        graphics.drawString("是", 240, 320, 40);
        break;
      case 7:
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);

        // The image is centred from its own size; the strings drawn after it go on top of it.
        graphics.drawImage(this.menuImages[16], (240 - this.menuImages[16].getWidth()) / 2, (320 - this.menuImages[16].getHeight()) / 2, 0);

        graphics.drawString("更多精彩游戏", 120, 160, 17);
        graphics.drawString("尽在游戏频道", 120, 180, 17);
        graphics.drawString("mobile.games.example", 120, 200, 17);
        graphics.drawString("确认", 0, 320, 36);
        graphics.drawString("退出", 240, 320, 40);
        break;
      case 8:
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(255, 255, 255);
        graphics.drawString("确认返回主菜单?", 120, 160, 17);
        graphics.drawString("否", 0, 320, 36);
        graphics.drawString("是", 240, 320, 40);
      }
      break;
    }
  }

  // Key codes: -1/50 up, -2/56 down, -3/52 left, -4/54 right, -5/53 select, -6/-7 soft keys
  public void onKey(int code, MusicPlayer musicPlayer, DuckMidlet midlet) {
    // Each screen handles its own keys; codes not listed there do nothing.
    switch (this.screenState)
    {
    case 0:
      if (!this.inGameMenu)
      {
        switch (code)
        {
        case -7:
          this.screenState = 0;

          break;
        case -5:
        case 53:
          // Ignored while a move delay is running, so select cannot act on a row that is not yet
          // settled.
          if (this.inputBusy) break;
          this.screenGroup = 1;
          this.pendingAction = 5;

          this.needsRepaint = true;
          break;
        case -2:
        case 56:
          if (this.inputBusy) break;
          this.selectedItem = -1;
          // The selection changes only when the menu is not locked, and inputBusy keeps presses
          // out until update unlocks it.
          if (!this.moveLocked) {
            this.selectedMenu += 10;
          }
          // Wraps from quit (70) back to start (10); the up branch wraps the other way.
          if (this.selectedMenu > MAIN_QUIT)
          {
            this.selectedMenu = MAIN_START;
          }
          // The lock, pending direction and busy flag are set together; update needs moveLocked to
          // count the delay and clears inputBusy when it ends.
          this.moveLocked = true;
          this.pendingAction = -2;

          this.needsRepaint = true;
          this.inputBusy = true;

          break;
        case -1:
        case 50:
          if (this.inputBusy) break;
          this.selectedItem = -1;
          if (!this.moveLocked) {
            this.selectedMenu -= 10;
          }
          if (this.selectedMenu < MAIN_START)
          {
            this.selectedMenu = MAIN_QUIT;
          }
          this.moveLocked = true;
          this.pendingAction = 2;

          this.needsRepaint = true;
          this.inputBusy = true;

          break;
        default:
          break;
        }
        break;
      }
      switch (code)
      {
      case -7:
        this.screenState = 0;

        break;
      case -5:
      case 53:
        if (this.inputBusy) break;
        this.screenGroup = 1;
        this.pendingAction = 5;

        this.needsRepaint = true;
        break;
      case -2:
      case 56:
        if (this.inputBusy) break;
        this.selectedItem = -1;
        if (!this.moveLocked) {
          this.scrollX += 60;
          // Steps through 55, 115, 175 and 235; for example 235 + 60 = 295, which is past 235, so
          // it wraps to 55 and start.
          if (this.scrollX > 235) {
            this.scrollX = 55;
          }
          // The matching constants are 10, 40, 50 and 80, so the in-game menu cannot use the /10
          // row rule of the main menu.
          if (this.scrollX == 55) {
            this.selectedMenu = MAIN_START;
          } else if (this.scrollX == 115) {
            this.selectedMenu = MAIN_SOUND;
          } else if (this.scrollX == 175) {
            this.selectedMenu = MAIN_HELP;
          } else if (this.scrollX == 235) {
            this.selectedMenu = MAIN_BACK_TO_MENU;
          }
        }
        this.moveLocked = true;
        this.pendingAction = -2;

        this.needsRepaint = true;
        this.inputBusy = true;

        break;
      case -1:
      case 50:
        if (this.inputBusy) break;
        this.selectedItem = -1;
        if (!this.moveLocked) {
          this.scrollX -= 60;
          // 55 - 60 = -5 is below 55, so moving up from the first row wraps to 235 (back to main
          // menu).
          if (this.scrollX < 55) {
            this.scrollX = 235;
          }
          if (this.scrollX == 55) {
            this.selectedMenu = MAIN_START;
          } else if (this.scrollX == 115) {
            this.selectedMenu = MAIN_SOUND;
          } else if (this.scrollX == 175) {
            this.selectedMenu = MAIN_HELP;
          } else if (this.scrollX == 235) {
            this.selectedMenu = MAIN_BACK_TO_MENU;
          }
        }
        this.moveLocked = true;
        this.pendingAction = 2;

        this.needsRepaint = true;
        this.inputBusy = true;

        break;
      default:
        break;
      }
      break;
    case 1:
      switch (code)
      {
      case -7:
        this.screenState = 0;

        break;
      case -2:
      case 56:
        // Level rises to at most 10 and is then capped at maxLevel; with maxLevel 3 and level 3 it
        // goes to 4 and is set back to 3.
        if (this.levelNumber <= 9) {
          this.levelNumber += 1;
        }
        if (this.levelNumber <= this.maxLevel) break;
        this.levelNumber = this.maxLevel;

        break;
      case -1:
      case 50:
        this.levelNumber -= 1;
        if (this.levelNumber < 1) {
          this.levelNumber = 1;
        }
        break;
      }
      break;
    case 2:
      switch (code)
      {
      case -7:
        this.screenState = 0;

        break;
      case -4:
      case 54:
        // Each right press raises the music volume by 20, capped at 100, and turns sound on before
        // the song restarts at the new volume.
        this.volumeLevel = (byte)(this.volumeLevel + 1);

        midlet.gameView.soundOn = true;
        musicPlayer.volume += 20;
        if (musicPlayer.volume > 100) {
          musicPlayer.volume = 100;
        }

        midlet.gameView.playSong(midlet.gameView.soundOn, true, 4, musicPlayer.volume);

        // volumeLevel is capped only after playSong, and the music volume has its own cap, so
        // repeated presses leave both at their maximum.
        if (this.volumeLevel <= 27) break;
        this.volumeLevel = 27;

        break;
      case -3:
      case 52:
        this.volumeLevel = (byte)(this.volumeLevel - 1);

        musicPlayer.volume -= 20;
        if (musicPlayer.volume <= 0) {
          musicPlayer.volume = 0;
        }

        midlet.gameView.playSong(midlet.gameView.soundOn, true, 4, musicPlayer.volume);

        // Reaching 22 (no bars lit) turns sound off for later play; the playSong above still used
        // the old soundOn value.
        if (this.volumeLevel <= 22) {
          this.volumeLevel = 22;

          midlet.gameView.soundOn = false; } 
        break;
      }
      break;
    case 3:
      switch (code)
      {
      case -7:
        this.screenState = 0;

        break;
      case -2:
      case 56:
        // Down scrolls the text up; the -400 limit keeps the last line within the clip.
        this.creditsY -= 5;
        if (this.creditsY < -400)
        {
          this.creditsY = -400;
        }
        break;
      case -1:
      case 50:
        this.creditsY += 5;
        // Up is limited to 20, which puts the first line at y 44.
        if (this.creditsY <= 20) break;
        this.creditsY = 20;

        break;
      }
      break;
    case 4:
      switch (code)
      {
      case -7:
        this.screenState = 0;

        break;
      case -2:
      case 56:
        this.creditsY -= 5;
        if (this.creditsY < -400)
        {
          this.creditsY = -400;
        }
        break;
      case -1:
      case 50:
        this.creditsY += 5;
        if (this.creditsY <= 20) break;
        this.creditsY = 20;

        break;
      }
      break;
    case 5:
      switch (code)
      {
      case -7:
        // The right soft key opens the game page and then exits; the left one returns to the menu.
        midlet.openGamePage();

        midlet.exitGame();

        break;
      case -6:
        this.screenState = 0;
      }

      break;
    case 6:
      switch (code)
      {
      case -7:
        // Confirming quit leads to screen 7, the last screen before exit.
        this.screenState = 7;

        break;
      case -6:
        this.screenState = 0;
      }

      break;
    case 7:
      switch (code)
      {
      case -7:
        // On this screen both soft keys exit, and only the left one (-6) opens the game page
        // first.
        midlet.exitGame();

        break;
      case -6:
        midlet.openGamePage();

        midlet.exitGame();
      }

      break;
    case 8:
      switch (code)
      {
      case -7:
        this.screenState = 0;

        // Confirming here takes the game from the in-game menu back to the main menu; declining
        // stays on screen 0 and keeps inGameMenu.
        this.inGameMenu = false;

        break;
      case -6:
        this.screenState = 0;
      }
      break;
    }
  }

  public void onKeyReleased(int code)
  {
    switch (code)
    {
    case -5:
    case 53:
      // Release clears the pending select only when no move delay is running, so a pending -2 or 2
      // stays in place until update handles it.
      if (this.inputBusy) break;
      this.pendingAction = 0;
    }
  }

  /**
   * Adds amount to both offsets and does not read direction; update calls it with 0, which leaves
   * the menus where they are.
   */
  public void scroll(int direction, int amount)
  {
    this.scrollY += amount;
    this.scrollX += amount;
  }

  public void update()
  {
    switch (this.screenState)
    {
    case 0:
      // Runs only on screen 0, where the animation plays and moves are settled.
      if (this.animFrame > 18)
      {
        this.animFrame = 0;
      }
      this.tick += 1;
      if (this.tick > 5)
      {
        this.tick = 0;
      }
      switch (this.pendingAction)
      {
      // delayTimer rises on each update while locked. Values 1 to 6 hold the lock, and the seventh
      // call clears inputBusy, records the row in selectedItem, unlocks and resets the timer.
      // In-game values 80 and 10 to 50 share this mapping, and 80 has no case, so selectedItem
      // stays -1.
      case -2:
        if (this.moveLocked) {
          this.delayTimer += 1;
        }
        if ((this.delayTimer <= 6) && (this.delayTimer > 0))
        {
          scroll(0, 0);
          break;
        }
        if (this.delayTimer > 6) {
          this.inputBusy = false;
          switch (this.selectedMenu)
          {
          case MAIN_START:
            this.selectedItem = 0;
            break;
          case MAIN_LEVEL_SELECT:
            this.selectedItem = 1;
            break;
          case MAIN_MORE_GAMES:
            this.selectedItem = 5;
            break;
          case MAIN_SOUND:
            this.selectedItem = 2;
            break;
          case MAIN_HELP:
            this.selectedItem = 3;
            break;
          case MAIN_ABOUT:
            this.selectedItem = 4;
            break;
          case MAIN_QUIT:
            this.selectedItem = 6;
          }

          this.moveLocked = false;
          this.delayTimer = 0;
        }
        break;
      // Same delay and row mapping as the down move; the two cases differ only in the
      // pendingAction value they answer to.
      case 2:
        if (this.moveLocked) {
          this.delayTimer += 1;
        }
        if ((this.delayTimer <= 6) && (this.delayTimer > 0))
        {
          scroll(0, 0);
          break;
        }
        if (this.delayTimer > 6) {
          this.inputBusy = false;
          switch (this.selectedMenu)
          {
          case MAIN_START:
            this.selectedItem = 0;
            break;
          case MAIN_LEVEL_SELECT:
            this.selectedItem = 1;
            break;
          case MAIN_MORE_GAMES:
            this.selectedItem = 5;
            break;
          case MAIN_SOUND:
            this.selectedItem = 2;
            break;
          case MAIN_HELP:
            this.selectedItem = 3;
            break;
          case MAIN_ABOUT:
            this.selectedItem = 4;
            break;
          case MAIN_QUIT:
            this.selectedItem = 6;
          }

          this.moveLocked = false;
          this.delayTimer = 0;
        }
        break;
      }
      break;
    }
  }
}
