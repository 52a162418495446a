/*
 * Runs a duck-guiding game on a fixed-rate loop thread. Each tick the loop advances a state
 * machine through title, menu, level loading and play, then repaints. Key and pointer callbacks
 * change shared fields such as scrollDirection, skipRequested, activeTool and the menu selections,
 * and the loop reads them on its next tick. Entering the loading state starts a nested loader
 * thread. That thread clears the old level, builds per-level geometry tables, loads the map, tools
 * and ducks, and then sets started, which lets the loading state move on to play. Level progress
 * is kept through SaveStore, and music is chosen by level number.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Screen size in pixels. The map-offset clamps use these, and the literals 120 and 160 used
	 * elsewhere are half of each.
	 */
	static final int screenWidth = 240, screenHeight = 320;
	/**
	 * Indexed by playSong's songIndex: 0 to 3 are the level songs chosen by level range, 4 is the
	 * looping menu song and 5 is played once on the title.
	 */
	public final String[] songFiles = {"/01.mid", "/02.mid", "/03.mid", "/04.mid", "/start.mid", "sound1.mid"};
	/**
	 * Five duck sprites, created on the first level load and reset in place on every later load;
	 * several checks index 0 to 4 directly.
	 */
	PlayerSprite ducks[];
	Actor npcs[];
	/**
	 * Holds toolCount tools, with one spare slot on gift levels that updateInteractions fills when
	 * a duck finishes.
	 */
	Tool tools[];
	StackedSprite chests[];
	TileLayer map;
	Slider slider;
	int toolCount;
	GameMenu menu;
	Image soundAskImage;
	Image markerImage;
	int screenState = 0;// 0是启动 10是菜单 20是加载 40是游戏
	static final int STATE_TITLE = 0, STATE_MENU = 10, STATE_TUTORIAL = 20, STATE_GAME = 40;
	/**
	 * frameCount cycles 0 to 5 while play is unfrozen and gates the blinking tool marker; tickMod
	 * cycles 0 to 3 once three ducks are home or gone, and when it is 3 the selected end-menu item
	 * is drawn one pixel higher.
	 */
	int frameCount, tickMod;
	Image topTileImage;
	/**
	 * Stays false while a level opens in free-preview mode. Pressing 5 sets it, and drawTutorial
	 * also sets it on every paint; once set, the next tick ends the preview.
	 */
	boolean skipRequested;
	int tileSize = 16;// 瓦片图尺寸
	Font font = Font.getFont(0, 0, 8);// 字体
	boolean gameStarted, soundOn;
	/**
	 * 0 means no scroll. -1 and 1 lower or raise map.offsetX, and -2 and 2 lower or raise
	 * map.offsetY. It is set on key press and cleared on key release.
	 */
	int scrollDirection = 0;//设置是否上下左右滚动
	/**
	 * Zeroed by setState and raised once per tick after the sound choice; title timings and blink
	 * effects count from it.
	 */
	int stateTimer;//持续时间的标准
	DuckMidlet midlet;
	/**
	 * Win menu selection runs from 1 to 3 and lose menu selection from 1 to 2; index 0 of each
	 * image array is drawn but can never be selected.
	 */
	int winSelectedItem = 1;
	int loseSelectedItem = 1;
	boolean menuOpen;
	boolean started;
	/**
	 * Counts 0 to 62 while the ducks are released one by one; menuOpen also requires it to equal
	 * 62.
	 */
	int duckAnimStep;
	Image winMenuImages[], loseMenuImages[], logoImage, backdropImage, frameImage, ornamentImage;
	boolean tutorialDone;//教程
	boolean winSelectPressed, loseSelectPressed;
	int pendingCount, stepCount;

	Image arrowImage;//箭头
	/**
	 * Static, so the loader thread resets them without a canvas reference; 3 or more picks the win
	 * or lose menu.
	 */
	static int ducksHome, ducksGone;
	Image pressImage, menuArrow;
	/**
	 * Target milliseconds per tick: 90 on the title and 80 after it is left.
	 */
	static int frameDelay = 90;
	LoadingBar loadingBar;
	int tutorialTime;//教程
	Image leverImages[];//机关
	int toolPositions[][], winMenuPositions[][], loseMenuPositions[][];
	MusicPlayer musicPlayer;
	boolean paused;// 暂停
	Image tutorialImages[];//教程的内容
	/**
	 * Step of the lever sequence: 0 animates the grip, 1 pans to the slider, 2 moves it, 3 pans
	 * back. The loader resets it to 0.
	 */
	int sliderPhase;
	/**
	 * True at level start. While true and until a skip, the loop pans the map at 5 px per tick
	 * from the arrow keys.
	 */
	boolean freeScroll = true;
	int blinkTimer;
	Image titleFrames[];//资源
	/**
	 * pointerX and pointerY hold the last press position, and -1 after release.
	 */
	int pendingTimer, unusedFlag, pointerX, pointerY, unusedOffset;
	SaveStore saveData;
	Image propertyImages[];
	/**
	 * While true, world updates and gameplay keys stop. hideNotify, the loader and a lever hit set
	 * it.
	 */
	static boolean mapFrozen = true;
	int holdCounter = 0;
	boolean followDuck =true;
	/**
	 * activeTool indexes tools; level runs from 1 to 10 and wraps from 11 back to 1 after a win.
	 */
	static int activeTool, level;
	MidiPlayer sound;
	SplashScreen splash;

	/**
	 * Loads the splash, logo, sound-prompt and title frames, then starts the loop thread last, so
	 * run never sees these fields unset.
	 */
	public GameCanvas(DuckMidlet canvas) {
		this.midlet = canvas;
		setFullScreenMode(true);
		saveData = new SaveStore();
		musicPlayer = new MusicPlayer();
		sound = new MidiPlayer();
		logoImage = GfxUtil.loadImage("logo0");
		soundAskImage = GfxUtil.loadImage("soundAsk");
		pressImage = GfxUtil.loadImage("press5");
		titleFrames = new Image[10];
		// Ten title frames: 0 is the backdrop, 1 to 8 are the letter states drawTitle cycles
		// through, and 9 is drawn above the sound prompt.
		new ResourceLoader().loadImages(titleFrames, "/kaiji.c", 0, titleFrames.length);
		loadingBar = new LoadingBar();
		splash = new SplashScreen(screenWidth, screenHeight);
		splash.loadImages(new Image[]{GfxUtil.loadImage("logo1"), GfxUtil.loadImage("logo2")}, GfxUtil.loadImage("banner"));
		new Thread(this).start();
	}

	/**
	 * Does nothing when isEnable is false, so the whole file's music obeys soundOn through this
	 * one flag.
	 */
	public void playSong(boolean isEnable, boolean isContinuously, int songIndex, int volume) {
		if (isEnable) {
			sound.load(songFiles[songIndex]);
			sound.play(isContinuously, volume);
		}
	}

	public void stopSound() {
		sound.release();
	}

	/**
	 * Each pass times its work, advances the current state once the sound choice is made,
	 * repaints, and then sleeps the rest of frameDelay. For example, 30 ms of work with an 80 ms
	 * delay sleeps 50 ms; work longer than frameDelay gets no sleep.
	 */
	public void run() {
		while (true) {
			long startTime = System.currentTimeMillis();
			// Before the sound choice nothing advances, but repaint still runs so the splash and
			// the sound prompt are drawn.
			if (gameStarted) {
				stateTimer++;
				switch (screenState) {
					case STATE_TITLE:
						// Title schedule by tick. Tick 2 loads the arrow images and plays song 5
						// once. Tick 48 builds the menu, so it exists before paint uses
						// menu.frameImage after tick 60 and before keys are accepted after tick
						// 65.
						if (stateTimer == 2) {
							arrowImage = GfxUtil.loadImage("jiantou");
							menuArrow = GfxUtil.loadImage("Menu_13");
							playSong(soundOn, false, 5, musicPlayer.volume);// logo音乐
						} else if (stateTimer != 12)
							if (stateTimer == 48) {
								ResourceLoader loader = new ResourceLoader();
								Image ax[] = new Image[37];
								loader.loadImages(ax, "/menu.c", 0, ax.length);
								menu = new GameMenu(ax);
								// null when the store is empty, so menu.maxLevel keeps its own
								// default.
								int aint[] = getSaveData();
								if (aint != null)
									menu.maxLevel = aint[0];
								// With sound off the volume drops to 0 and the menu's volume level
								// is set to 22 to match.
								musicPlayer.volume = 60;//音量
								if (!soundOn) {
									musicPlayer.volume = 0;
									menu.volumeLevel = 22;
								}
								playSong(soundOn, true, 4, musicPlayer.volume);
							} else if (stateTimer > 90) {
							}
						break;

					case STATE_MENU:
						// holdCounter counts up only while screenGroup is 1 and is capped at 10.
						// An action is accepted only when it exceeds 5, so a group must be shown
						// for six ticks before a selection fires.
						if (holdCounter > 10)
							holdCounter = 10;
						if (menu.screenGroup != 0 && menu.screenGroup == 1)
							holdCounter++;
						menu.update();
						// pendingAction 5 in group 1 runs the highlighted main entry. Start
						// resumes the paused level when the menu was opened from play; otherwise
						// it begins level 1 through the loading state.
						if (menu.pendingAction == 5 && menu.screenGroup == 1 && holdCounter > 5) {
							if (menu.selectedMenu == menu.MAIN_START)
								if (menu.inGameMenu) {
									menu.inGameMenu = false;
									setState(STATE_GAME);
								} else {
									level = 1;
									setState(STATE_TUTORIAL);
								}
							else if (menu.selectedMenu == menu.MAIN_LEVEL_SELECT)
								menu.screenState = 1;
							else if (menu.selectedMenu == menu.MAIN_SOUND)
								menu.screenState = 2;
							else if (menu.selectedMenu == menu.MAIN_HELP) {
								// creditsY is reset so the help and about pages start scrolling
								// from the top.
								menu.screenState = 3;
								menu.creditsY = 0;
							} else if (menu.selectedMenu == menu.MAIN_ABOUT) {
								menu.screenState = 4;
								menu.creditsY = 0;
							} else if (menu.selectedMenu == menu.MAIN_MORE_GAMES)
								menu.screenState = 5;
							else if (menu.selectedMenu == menu.MAIN_QUIT)
								menu.screenState = 6;
							else if (menu.selectedMenu == menu.MAIN_BACK_TO_MENU) {
								// setState also zeroes stateTimer; screenState 8 is set after it
								// so the reset does not undo it.
								menu.reset();
								setState(STATE_MENU);
								menu.screenState = 8;
							}
						}
						break;

					case STATE_TUTORIAL:
						// Held at 220 while loading, so the tutorial script in drawTutorial starts
						// from 220 when play begins.
						tutorialTime = 220;//等加载
						// The bar gains 3 px per tick and passes 236 on tick 79 (237 px), about
						// 6.3 s at 80 ms. The loader must also have set started, so a slow load
						// keeps this state running past a full bar.
						loadingBar.barWidth += 3;//进度条
						// Only level 1 loads the 24 tutorial images; on other levels this call
						// leaves the array null, so it repeats every loading tick.
						if (tutorialImages == null)
							loadTutorialImages();
						if (loadingBar.barWidth > 236 && started) {//加载结束
							// Music by level: 1–2 song 0, 3–5 song 1, 6–7 song 2, 8–10 song 3.
							// keyPressed uses the same table when resuming from pause.
							if (level <= 2)//音乐级别
								playSong(soundOn, true, 0, musicPlayer.volume);
							else if (level >= 3 && level <= 5)
								playSong(soundOn, true, 1, musicPlayer.volume);
							else if (level >= 6 && level <= 7)
								playSong(soundOn, true, 2, musicPlayer.volume);
							else if (level >= 8 && level <= 10)
								playSong(soundOn, true, 3, musicPlayer.volume);
							setState(STATE_GAME);
							// Cleared so the next load starts from an empty bar.
							loadingBar.barWidth = 0;
						}
						break;

					case STATE_GAME:
						// All five ducks in state -7 after the release sequence finishes opens the
						// end menu; run and paint then pick win or lose from the static counters.
						if (ducks[0].state == -7 && ducks[1].state == -7 &&
								ducks[2].state == -7 && ducks[3].state == -7 &&
								ducks[4].state == -7 && duckAnimStep == 62)
							menuOpen = true;
						if (ducksHome >= 3 || ducksGone >= 3) {
							tickMod++;
							if (tickMod > 3)
								tickMod = 0;
						}
						if (menuOpen) {
							// Next level raises level and menu.maxLevel, saves progress, then
							// wraps. After level 10, level becomes 11: updateLevel skips saving
							// and level returns to 1 before loading.
							if (winSelectPressed) {
								switch (winSelectedItem) {
									case 1:
										level++;// 继续下一关
										if (menu.maxLevel <= level)
											menu.maxLevel = level;
										updateLevel();
										if (level > 10)
											level = 1;
										setState(STATE_TUTORIAL);
										break;
									// Retry reloads the current level, because
									// setState(STATE_TUTORIAL) starts a loader with the unchanged
									// level.
									case 2:// 重来一遍
										setState(STATE_TUTORIAL);
										break;
									case 3:// 菜单
										menu.reset();
										setState(STATE_MENU);
										break;
								}
							} else if (loseSelectPressed) {
								switch (loseSelectedItem) {
									case 1:
										setState(STATE_TUTORIAL);
										break;
									case 2:
										menu.reset();
										setState(STATE_MENU);
										break;
								}
							}
						} else {
							// Free preview pans 5 px per tick, clamped so the view stays inside
							// the map. For example, a 30-column map is 480 px wide, so offsetX
							// runs from 0 down to -(480-240) = -240.
							if (freeScroll) {
								switch (scrollDirection) {
									case -2:
										map.offsetY -= 5;
										// map.mainLayout.length rows times tileSize gives the map
										// height in pixels; the bottom edge may not rise above the
										// screen's bottom.
										if (map.offsetY + map.mainLayout.length * tileSize <= screenHeight)
											map.offsetY = -(map.mainLayout.length * tileSize - screenHeight);
										break;
									case -1:
										map.offsetX -= 5;
										if (map.offsetX + map.mainLayout[0].length * tileSize <= screenWidth)
											map.offsetX = -(map.mainLayout[0].length * tileSize - screenWidth);
										break;
									case 1:
										map.offsetX += 5;
										if (map.offsetX > 0)
											map.offsetX = 0;
										break;
									case 2:
										map.offsetY += 5;
										if (map.offsetY >= 0)
											map.offsetY = 0;
										break;
								}
								// A skip ends the preview: scrolling stops, gameplay unfreezes,
								// and free scrolling cannot return until the next load.
								if (skipRequested) {
									scrollDirection = 0;
									mapFrozen = false;
									freeScroll = false;
								}
							}
							// Play order each tick: switch flagged tools to link mode, scroll or
							// move the active tool, update its target, update the world, then
							// resolve collisions.
							if (!mapFrozen) {
								for (int j = 0; j < toolCount; j++) {
									if (tools[j].flagged) {
										tools[j].setMode(Tool.MODE_LINK);
									}
								}
								if (scrollDirection != 0)
									scrollMap();
								tools[activeTool].computeTarget(map);
								updateWorld();
								updateInteractions();
								frameCount++;
								if (frameCount > 5) {
									frameCount = 0;
								}
							} else if (slider != null && !freeScroll) {
								switch (sliderPhase) {
									// The sequence waits until the grip animation reaches phase 4.
									case 0:
										if (slider.grip != null) {
											slider.grip.updateFrame();
											if (slider.grip.phase == 4)
												sliderPhase = 1;
										}
										break;

									case 1:
										// 镜头移向目标
										int targetX = slider.boundX - 120 + slider.length / 2;
										int targetY = slider.boundY - 160;
										int prevDistX = Math.abs(targetX - -map.offsetX);
										// Trial step: move the view 5 px left and keep the step if
										// that lowers the distance. If it is then under 5, the
										// step is undone and the view stops. If the distance did
										// not drop, the net move is 5 px right. For example, with
										// the target at 100 and the view at 70, the trial gives
										// 65, distance 35 > 30, so the view ends at 75.
										map.offsetX += 5;
										int newDistX = Math.abs(targetX - -map.offsetX);
										if (newDistX < prevDistX) {
											if (newDistX < 5)
												map.offsetX -= 5;
										} else {
											map.offsetX -= 10;
											if (newDistX < 5)
												map.offsetX += 5;
										}
										int prevDistY = Math.abs(targetY - -map.offsetY);
										map.offsetY += 5;
										int newDistY = Math.abs(targetY - -map.offsetY);
										if (newDistY < prevDistY) {
											if (newDistY < 5)
												map.offsetY -= 5;
										} else {
											map.offsetY -= 10;
											if (newDistY < 5)
												map.offsetY += 5;
										}
										// Clamping after the step keeps the camera inside the map,
										// even when the target lies beyond an edge.
										if (map.offsetX > 0)
											map.offsetX = 0;
										if (map.offsetX + map.mainLayout[0].length * tileSize < screenWidth)
											map.offsetX = -(map.mainLayout[0].length * tileSize - screenWidth);
										if (map.offsetY > 0)
											map.offsetY = 0;
										if (map.offsetY + map.mainLayout.length * tileSize < screenHeight)
											map.offsetY = -(map.mainLayout.length * tileSize - screenHeight);
										// Each axis counts as done when within 5 px or pinned to a
										// map edge, so unreachable targets still finish the pan.
										if (newDistX <= 5 || map.offsetX == 0 ||
												map.offsetX == -(map.mainLayout[0].length * tileSize - screenWidth)) {
											if (newDistY <= 5 || map.offsetY == 0 ||
													map.offsetY == -(map.mainLayout.length * tileSize - screenHeight))
												sliderPhase = 2;
										}
										break;

									case 2:
										// slider.move advances the slider each tick until it
										// reports it has stopped.
										slider.move(map);
										if (!slider.moving)
											sliderPhase = 3;
										break;

									case 3:
										// 镜头移回
										targetX = slider.grip.posX - 120;
										targetY = slider.grip.posY - 160;
										prevDistX = Math.abs(targetX - -map.offsetX);
										map.offsetX += 5;
										newDistX = Math.abs(targetX - -map.offsetX);
										if (newDistX < prevDistX) {
											if (newDistX < 5)
												map.offsetX -= 5;
										} else {
											map.offsetX -= 10;
											if (newDistX < 5)
												map.offsetX += 5;
										}
										prevDistY = Math.abs(targetY - -map.offsetY);
										map.offsetY += 5;
										newDistY = Math.abs(targetY - -map.offsetY);
										if (newDistY < prevDistY) {
											if (newDistY < 5)
												map.offsetY -= 5;
										} else {
											map.offsetY -= 10;
											if (newDistY < 5)
												map.offsetY += 5;
										}
										if (map.offsetX > 0)
											map.offsetX = 0;
										if (map.offsetX + map.mainLayout[0].length * tileSize < screenWidth)
											map.offsetX = -(map.mainLayout[0].length * tileSize - screenWidth);
										if (map.offsetY > 0)
											map.offsetY = 0;
										if (map.offsetY + map.mainLayout.length * tileSize < screenHeight)
											map.offsetY = -(map.mainLayout.length * tileSize - screenHeight);
										if (newDistX <= 5 || map.offsetX == 0 ||
												map.offsetX == -(map.mainLayout[0].length * tileSize - screenWidth)) {
											if (newDistY <= 5 || map.offsetY == 0 ||
													map.offsetY == -(map.mainLayout.length * tileSize - screenHeight)) {
												mapFrozen = false;
											}
										}
										break;
								}
							}
						}
				}
			}
			// Repaint runs every pass, even before the sound choice, so splash and prompt
			// animations advance.
			repaint();
			long elapsedTime = System.currentTimeMillis() - startTime;
			// 延迟，控制每帧间隔
			if (elapsedTime < frameDelay) {
				try {
					Thread.sleep(frameDelay - elapsedTime);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clears the screen, draws backdrop frame 0, then three letter slots at x 67, 119 and 171.
	 * From tick 11 the right slot cycles through frames 3 to 5, and the other two follow one frame
	 * ahead. At tick 16, for example, the slots show 3, 5 and 4 from left to right. They freeze at
	 * 6 after tick 32 (middle), 7 after tick 40 (right) and 8 after tick 45 (left).
	 */
	public void drawTitle(Graphics g) {
		// 清空屏幕
		g.setColor(0);//黑
		g.fillRect(0, 0, 240, 320);
		g.clipRect(0, 0, 241, 321);

		// 背景图标
		g.drawImage(titleFrames[0], screenWidth / 2, screenHeight / 2, 3);

		// 标题
		int logo1 = 2, logo2 = 1, logo3 = 6;
		// All vertical offsets are 0, so each slot is centred on the screen's middle row.
		int logo1Y = 0, logo2Y = 0, logo3Y = 0;
		// 标题字轮换
		if (stateTimer > 10)
			logo1 = stateTimer % 3 + 3;
		if (stateTimer > 13) {
			if (logo1 == 5)
				logo2 = 3;
			else
				logo2 = logo1 + 1;
		}

		if (stateTimer > 15) {
			if (logo2 == 5)
				logo3 = 3;
			else
				logo3 = logo2 + 1;
		}

		// 最后一张固定
		if (stateTimer > 32)
			logo2 = 6;
		if (stateTimer > 40)
			logo1 = 7;
		if (stateTimer > 45)
			logo3 = 8;

		int logoYScale = screenHeight / 2;
		// 绘制形状
		g.drawImage(titleFrames[logo3], 67, logoYScale + logo3Y, 3);
		g.drawImage(titleFrames[logo2], 119, logoYScale + logo2Y, 3);
		g.drawImage(titleFrames[logo1], 171, logoYScale + logo1Y, 3);
	}

	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Uses strict comparisons, so a press on the rectangle's border is outside. For example,
	 * rectangle (0, 0, 10, 10) with the press at (0, 5) gives false.
	 */
	boolean isPointerIn(int xPos, int yPos, int width, int height) {
		boolean flag = false;
		if (pointerX > xPos && pointerX < xPos + width && pointerY > yPos && pointerY < yPos + height)
			flag = true;
		return flag;
	}

	protected void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		// -1 after release, so later checks do not see a stale press inside a rectangle that
		// starts at 0 or above.
		pointerX = -1;
		pointerY = -1;
	}

	//暂停时提示按5键继续
	void drawPressPrompt(Graphics g) {
		// Covers the whole screen, and paint draws it last, so nothing of the game shows while
		// paused.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 255);
		g.drawString("按5键继续", 80, 160, 0);
	}

	/**
	 * When the canvas is hidden, the game pauses, freezes gameplay and releases the MIDI player;
	 * keyPressed resumes it with key 5 and restarts the level song.
	 */
	protected void hideNotify() {
		super.hideNotify();
		paused = true;
		mapFrozen = true;
		stopSound();
	}

	/**
	 * Draw priority: the splash first, until its drawFrame returns false and it is dropped; then
	 * the sound-choice prompt until gameStarted; then the current state; and the pause prompt last
	 * on top.
	 */
	protected void paint(Graphics g) {
		g.setFont(font);
		if (screenState != 0) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.clipRect(0, 0, 241, 321);
		}
		// Resets the clip to the full screen after the clipRect above and before any
		// state-specific drawing.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (splash != null) {
			if (!splash.drawFrame(g))
				splash = null;
		} else if (!gameStarted) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.clipRect(0, 0, 241, 321);
			// Clips the logo to the top 195 px, then restores the full-screen clip for the prompt
			// images.
			g.setClip(0, 0, screenWidth, 195);
			g.drawImage(logoImage, 0, 0, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(titleFrames[9], (240 - titleFrames[6].getWidth()) / 2, screenHeight - soundAskImage.getHeight() - 50, 0);
			g.drawImage(soundAskImage, 0, screenHeight - soundAskImage.getHeight(), 0);
		} else
			switch (screenState) {
				case STATE_TITLE:
					// For the first 60 ticks the title animation plays. After that the menu frame
					// is shown, with an arrow at y 288 that is hidden on every fifth tick.
					if (stateTimer <= 60) {
						drawTitle(g);
					} else if (stateTimer > 60) {
						g.setColor(0, 0, 0);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.drawImage(menu.frameImage, 0, 0, 0);
						if (stateTimer % 5 != 0) {
							g.drawImage(menuArrow, screenWidth / 2, 288, 0x11);
						}
					}

					break;
				case STATE_MENU:
					menu.paint(g);
					break;

				case STATE_TUTORIAL:
					loadingBar.draw(g);
					break;

				// Back-to-front order: map, NPCs, chests, start and home markers, tools, ducks,
				// lever, then the toolbar strip and the overlays.
				case STATE_GAME:
					map.paint(g, slider);
					if (npcs != null)
						for (int j = 0; j < npcs.length; j++)
							npcs[j].paint(g, map);
					if (chests != null)
						for (int j = 0; j < chests.length; j++) {
							chests[j].draw(g, map);
						}
					// Start and home images sit at levelInfo[0..1] and levelInfo[2..3], shifted by
					// the map offset into screen space, and anchored at bottom centre.
					g.drawImage(map.startImage, map.levelInfo[0] + map.offsetX, map.levelInfo[1] + map.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
					g.drawImage(map.homeImage, map.levelInfo[2] + map.offsetX, map.levelInfo[3] + map.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
					for (int j = 0; j < toolCount; j++)
						tools[j].draw(g, map);
					for (int j = 0; j < ducks.length; j++)
						ducks[j].drawSprite(g, map);
					if (map.lever != null) {
						// slider.progress picks the lever frame. Only levels whose loader built
						// leverData have a lever, and each of them also builds a slider.
						g.drawImage(slider.images[slider.progress], slider.leverX + map.offsetX, slider.leverY + map.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
						if (slider.firstMove)
							g.drawImage(arrowImage, slider.leverX + map.offsetX, slider.leverY - 30 + map.offsetY + stateTimer % 5 * 2, Graphics.BOTTOM | Graphics.HCENTER);
					}
					g.setClip(0, 0, screenWidth, screenHeight);
					// Five copies of the strip at x 0, 22, 44, 66 and 88, behind the five
					// toolPositions slots.
					for (int j = 0; j < 110; j += 22)
						g.drawImage(topTileImage, j, 0, 0);
					// frameCount runs 0 to 5, so the marker shows on 2 of every 6 unfrozen ticks.
					// While frozen, frameCount does not move, so the marker stays either shown or
					// hidden.
					if (frameCount % 5 == 0)
						g.drawImage(markerImage, tools[activeTool].homeX, tools[activeTool].homeY + 3, Graphics.BOTTOM | Graphics.HCENTER);
					// pendingTimer counts paints, not ticks; the preview prompt is hidden on every
					// fifth paint until a skip.
					if (!skipRequested) {
						pendingTimer++;
						if (pendingTimer % 5 != 0)
							g.drawImage(pressImage, screenWidth / 2, screenHeight - pressImage.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
					}
					// drawTutorial runs from paint, so its script advances once per repaint and
					// can change game state such as the active tool, scroll direction and camera
					// follow.
					if (!tutorialDone)
						drawTutorial(g);
					if (menuOpen) {
						if (ducksHome >= 3) {
							for (int i = 0; i < winMenuImages.length; i++) {
								// The selected item rises one pixel when tickMod is 3, which
								// happens on one tick in four.
								if (i == winSelectedItem && tickMod == 3)
									g.drawImage(winMenuImages[i], winMenuPositions[i][0], winMenuPositions[i][1] - 1, 0);
								else
									g.drawImage(winMenuImages[i], winMenuPositions[i][0], winMenuPositions[i][1], 0);
							}
						} else if (ducksGone >= 3) {
							for (int i = 0; i < loseMenuImages.length; i++) {
								if (i == loseSelectedItem && tickMod == 3)
									g.drawImage(loseMenuImages[i], loseMenuPositions[i][0], loseMenuPositions[i][1] - 1, 0);
								else
									g.drawImage(loseMenuImages[i], loseMenuPositions[i][0], loseMenuPositions[i][1], 0);
							}
						}
					} else {
						// 绘制菜单
						g.setColor(255, 0, 0);
						// Anchor 8 | 32 is RIGHT | BOTTOM in MIDP Graphics, so the label is drawn
						// into the bottom-right corner.
						g.drawString("菜单", screenWidth, screenHeight, 8 | 32);
					}
					break;
			}
		if (paused)
			drawPressPrompt(g);
	}

	/**
	 * Saves only when the current level is 10 or lower and not below the stored level; stored slot
	 * 1 is kept and slot 2 is written as 0. loadState must return at least two entries.
	 */
	public void updateLevel() {
		if (level <= 10) {// 更新等级
			int aint[] = saveData.loadState();
			if (aint[0] <= level)
				saveData.saveState(level, aint[1], 0);
		}
	}

	/**
	 * Returns null for an empty store so callers can skip the saved level.
	 */
	public int[] getSaveData() {
		if (!saveData.isEmpty())
			return saveData.loadState();
		else
			return null;
	}


	/**
	 * When the active tool is idle, the arrow keys pan the camera 7 px per tick within the map
	 * bounds. Otherwise the tool moves, and the camera shifts by the deltas it returns, or not at
	 * all for null, then is clamped on both axes.
	 */
	public void scrollMap() {
		if (!tools[activeTool].active) {
			switch (scrollDirection) {
				case -2:
					map.offsetY -= 7;
					if (map.offsetY + map.mainLayout.length * tileSize <= screenHeight)
						map.offsetY = -(map.mainLayout.length * tileSize - screenHeight);
					break;
				case -1:
					map.offsetX -= 7;
					if (map.offsetX + map.mainLayout[0].length * tileSize <= screenWidth)
						map.offsetX = -(map.mainLayout[0].length * tileSize - screenWidth);
					break;
				case 1:
					map.offsetX += 7;
					if (map.offsetX > 0)
						map.offsetX = 0;
					break;
				case 2:
					map.offsetY += 7;
					if (map.offsetY >= 0)
						map.offsetY = 0;
					break;
			}
		} else {
			int offsets[] = tools[activeTool].move(scrollDirection, map);
			if (offsets != null) {
				map.offsetX += offsets[0];
				map.offsetY += offsets[1];
				// Each axis is clamped to one edge or the other, so a map smaller than the screen
				// pins to 0.
				if (map.offsetY >= 0)
					map.offsetY = 0;
				else if (map.offsetY + map.mainLayout.length * tileSize <= screenHeight)
					map.offsetY = -(map.mainLayout.length * tileSize - screenHeight);
				if (map.offsetX > 0)
					map.offsetX = 0;
				else if (map.offsetX + map.mainLayout[0].length * tileSize <= screenWidth)
					map.offsetX = -(map.mainLayout[0].length * tileSize - screenWidth);
			}
		}
	}

	/**
	 * With followDuck on, the camera centres on a duck. The loop runs from the last duck down to
	 * the first, and each duck not in state -7 overwrites the offset, so the lowest-index duck
	 * still in play wins. For example, with duck 0 gone, duck 1 is followed.
	 */
	public void updateWorld() {
		if (followDuck) {
			for (int j = ducks.length; j > 0; j--)
				if (ducks[j - 1].state != -7) {
					map.offsetX = -ducks[j - 1].posX + 120;
					map.offsetY = -ducks[j - 1].posY + 160;
				}
		}
		// Clamping after the follow keeps edges in view. For example, a duck at x 50 gives offsetX
		// = 70, which is clamped to 0.
		if (map.offsetX > 0)
			map.offsetX = 0;
		if (map.offsetX + map.mainLayout[0].length * tileSize <= screenWidth)
			map.offsetX = -(map.mainLayout[0].length * tileSize - screenWidth);
		if (map.offsetY >= 0)
			map.offsetY = 0;
		if (map.offsetY + map.mainLayout.length * tileSize <= screenHeight)
			map.offsetY = -(map.mainLayout.length * tileSize - screenHeight);

		// Release sequence: ducks 0 to 4 are set to state -5 at steps 0, 15, 30, 45 and 60, then
		// counting stops at 62.
		if (duckAnimStep < 62) {
			switch (duckAnimStep) {
				case 0:
					ducks[0].setState((byte) -5);
					break;
				case 15:
					ducks[1].setState((byte) -5);
					break;
				case 30:
					ducks[2].setState((byte) -5);
					break;
				case 45:
					ducks[3].setState((byte) -5);
					break;
				case 60:
					ducks[4].setState((byte) -5);
					break;
			}
			duckAnimStep++;
		}
		// Limits passed to each duck. edges[0] is 16 on levels 4 and 5 and 0 otherwise; edges[1]
		// is the map pixel width, 24 less on level 2; edges[2] is the map pixel height.
		int edges[] = {0, 0, 0};
		if (level == 2)
			edges[1] = map.mainLayout[0].length * tileSize - 24;
		else
			edges[1] = map.mainLayout[0].length * tileSize;
		if (level == 4 || level == 5)
			edges[0] = 16;
		else
			edges[0] = 0;
		edges[2] = map.mainLayout.length * tileSize;
		// Each duck applies walls, surfaces, limits and chests before advancing its frame.
		for (int i = 0; i < ducks.length; i++) {
			if (chests != null)
				ducks[i].applyState(map.walls, map.surfaces, edges, chests);
			else
				ducks[i].applyState(map.walls, map.surfaces, edges, null);
			ducks[i].updateFrame();
		}
		// Tools update after the ducks so they see this tick's duck states; chests then update
		// against the walls, the map width, the NPCs and the home point.
		for (int i = 0; i < toolCount; i++) {
			tools[i].update(ducks);
		}
		if (npcs != null) {
			for (int i = 0; i < npcs.length; i++) {
				npcs[i].update();
			}
		}
		if (chests != null)
			for (int i = 0; i < chests.length; i++) {
				if (npcs != null)
					chests[i].update(map.walls, map.mainLayout[0].length * tileSize, npcs, map.levelInfo[2], map.levelInfo[3]);
				else
					chests[i].update(map.walls, map.mainLayout[0].length * tileSize, null, map.levelInfo[2], map.levelInfo[3]);
			}

	}

	/**
	 * For each duck still in play that checkBump does not stop, resolves in turn: NPC hits, a
	 * finished duck earning a gift tool, gift pickup, door warps, linking to a tool, lever hits
	 * and chest hits.
	 */
	public void updateInteractions() {
		for (int i = 0; i < ducks.length; i++) {
			if (ducks[i].state != -7 && !ducks[i].checkBump(map.levelInfo)) {
				if (npcs != null)
					for (int j = 0; j < npcs.length; j++)
						if (npcs[j].checkHit(ducks[i]));
				if (ducks[i].finished) {
					// The new tool takes its two parameters from map.gift[2] and map.gift[3] and
					// the next toolPositions slot, using the spare tools slot made for gift
					// levels.
					tools[toolCount] = new Tool((byte) map.gift[2], (byte) map.gift[3],
							toolPositions[toolCount][0], toolPositions[toolCount][1], propertyImages);
					toolCount++;
					ducks[i].finished = false;
				}
				// A duck that collects the gift this tick skips the door, tool, lever and chest
				// checks.
				if (map.gift == null || !ducks[i].tryCollect(map)) {
					if (map.doors != null)
						ducks[i].checkWarp(map.doors);
					for (int j = 0; j < toolCount; j++) {
						// Only a link-mode tool can bind, and only a duck in state 0 or -3.
						// Binding records the pairing both ways (tool.index and duck.extra), and
						// the break lets a duck bind at most one tool per tick.
						if (tools[j].mode == Tool.MODE_LINK
								&& (ducks[i].state == 0 || ducks[i].state == -3)
								&& ducks[i].handleEvent(tools[j], map, tools)){
							tools[j].finished = true;
							tools[j].index = i;
							ducks[i].extra = j;
							break;
						}
					}
					// On a lever hit, gameplay freezes and the method returns, skipping the
					// remaining ducks. On its next tick run sees mapFrozen with freeScroll off and
					// starts the lever sequence.
					if (map.lever != null) {
						for (int j = 0; j < npcs.length; j++) {
							if (ducks[i].tryHit(slider)) {
								slider.attach(ducks[i], tools, npcs[j]);
								mapFrozen = true;
								return;
							}
						}
					}
					if (chests != null)
						for (int j = 0; j < chests.length; j++)
							if (ducks[i].hitsEnemy(chests[j]));
				}
			}
		}
	}

	/**
	 * Level 1 loads /c1.png to /c24.png into slots 0 to 23; an IOException stops the loop and
	 * leaves later slots null. Any other level drops the array.
	 */
	public void loadTutorialImages() {
		if (level == 1) {
			tutorialTime = 220;
			tutorialImages = new Image[24];
			try {
				for (int i = 1; i < tutorialImages.length + 1; i++) {
					tutorialImages[i - 1] = Image.createImage("/c" + i + ".png");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			if (tutorialImages != null)
				tutorialImages = null;
		}
	}

	/**
	 * Tutorial script keyed on tutorialTime, which starts at 220 and rises once per paint. Between
	 * drawing hints it performs the same actions as the keys: cycling the tool (256–280), toggling
	 * the target (326, 425), scrolling (411–424, 620–659), resting the tool (471) and toggling
	 * follow (526, 751). At 751 it sets tutorialDone and resets to 220. Times between windows draw
	 * only the header.
	 */
	public void drawTutorial(Graphics g) {
		g.setColor(0, 0, 0);
		tutorialTime++;
		if (tutorialTime >= 0 && tutorialTime < 620) {
			g.drawString("游戏教程：", 0, 40, 0);
		}
		// Set on every call, so the loop's free preview ends on the first tutorial frame.
		skipRequested = true;
		if (tutorialTime >= 220 && tutorialTime < 246) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[19], 120, 50, 17);
			if (tutorialTime % 5 == 0) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 25, 120, 5);
			}
		} else if (tutorialTime >= 246 && tutorialTime < 256) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[19], 120, 50, 17);
		} else if (tutorialTime >= 256 && tutorialTime < 281) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[20], 120, 50, 17);
			g.drawImage(tutorialImages[0], 95, 50, 17);
			if (tutorialTime % 5 == 0) {
				g.drawImage(tutorialImages[1], 95, 50, 17);
				// Same cycling rule as KEY_NUM1 in keyPressed, run on every fifth paint while the
				// active tool is idle.
				if (!tools[activeTool].active) {
					activeTool++;
					if (activeTool > toolCount - 1)
						activeTool = 0;
					if (tools[activeTool].state == 40
							&& tools[activeTool].mode != Tool.MODE_REST)
						activeTool++;
					if (activeTool > toolCount - 1)
						activeTool = 0;
				}
			}
		} else if (tutorialTime >= 301 && tutorialTime < 326) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[8], 145, 50, 17);
			if (tutorialTime % 5 == 0) {
				g.drawImage(tutorialImages[9], 145, 50, 17);
			}
			g.drawImage(tutorialImages[18], 120, 50, 17);
		} else if (tutorialTime >= 326 && tutorialTime < 327) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			tools[activeTool].toggleTarget(map);
			g.drawImage(tutorialImages[18], 120, 50, 17);
		} else if (tutorialTime >= 347 && tutorialTime < 411) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[2], 120, 30, 17);
			g.drawImage(tutorialImages[10], 145, 50, 17);
			g.drawImage(tutorialImages[14], 120, 70, 17);
			g.drawImage(tutorialImages[6], 95, 50, 17);

			// Direction highlights repeat every 20 ticks: up at 350, right at 355, down at 360 and
			// left at 365, then again 20 and 40 ticks later.
			if (tutorialTime == 350 || tutorialTime == 370 || tutorialTime == 390) {
				g.drawImage(tutorialImages[3], 120, 30, 17);// 上
			}
			if (tutorialTime == 355 || tutorialTime == 375 || tutorialTime == 395) {
				g.drawImage(tutorialImages[11], 145, 50, 17);// 右
			}
			if (tutorialTime == 360 || tutorialTime == 380 || tutorialTime == 400) {
				g.drawImage(tutorialImages[15], 120, 70, 17);// 下
			}
			if (tutorialTime == 365 || tutorialTime == 385 || tutorialTime == 405) {
				g.drawImage(tutorialImages[7], 95, 50, 17);// 左
			}

			g.drawImage(tutorialImages[21], 120, 50, 17);
		} else if (tutorialTime >= 411 && tutorialTime < 416) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			// Scrolls by setting scrollDirection directly, as holding a key does; the play tick
			// then moves the camera or the active tool.
			scrollDirection = 1;
			g.drawImage(tutorialImages[7], 95, 50, 17);// 左
			g.drawImage(tutorialImages[21], 120, 50, 17);
		} else if (tutorialTime >= 416 && tutorialTime < 425) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			scrollDirection = 1;
			g.drawImage(tutorialImages[18], 120, 50, 17);
			g.drawImage(tutorialImages[8], 145, 50, 17);
			if (tutorialTime % 3 == 0) {
				g.drawImage(tutorialImages[9], 145, 50, 17);
			}
		} else if (tutorialTime >= 425 && tutorialTime < 426) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			tools[activeTool].toggleTarget(map);
			g.drawImage(tutorialImages[18], 120, 50, 17);
		} else if (tutorialTime >= 455 && tutorialTime < 471) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[4], 95, 50, 17);
			if (tutorialTime % 5 == 0) {
				g.drawImage(tutorialImages[5], 95, 50, 17);
			}
			g.drawImage(tutorialImages[23], 120, 50, 17);
		} else if (tutorialTime >= 471 && tutorialTime < 472) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			// Same as KEY_NUM3: a moving or linked tool goes back to rest and is marked inactive.
			if (tools[activeTool].getMode() == Tool.MODE_MOVE || tools[activeTool].getMode() == Tool.MODE_LINK) {
				tools[activeTool].setMode(Tool.MODE_REST);
				tools[activeTool].active = false;
			}
			g.drawImage(tutorialImages[23], 120, 50, 17);
		} else if (tutorialTime >= 500 && tutorialTime < 526) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[12], 95, 50, 17);
			if (tutorialTime % 5 == 0) {
				g.drawImage(tutorialImages[13], 95, 50, 17);
			}
			g.drawImage(tutorialImages[17], 120, 50, 17);
		} else if (tutorialTime >= 526 && tutorialTime < 527) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			// Toggled here at 526 and again at 751, so follow mode ends the tutorial in its
			// starting state.
			followDuck = !followDuck;
			g.drawImage(tutorialImages[17], 120, 50, 17);
		} else if (tutorialTime >= 527 && tutorialTime < 590) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[2], 120, 30, 17);
			g.drawImage(tutorialImages[10], 145, 50, 17);
			g.drawImage(tutorialImages[14], 120, 70, 17);
			g.drawImage(tutorialImages[6], 95, 50, 17);

			if (tutorialTime == 530 || tutorialTime == 550 || tutorialTime == 570) {
				g.drawImage(tutorialImages[3], 120, 30, 17);// 上
			}
			if (tutorialTime == 535 || tutorialTime == 555 || tutorialTime == 575) {
				g.drawImage(tutorialImages[11], 145, 50, 17);// 右
			}
			if (tutorialTime == 540 || tutorialTime == 560 || tutorialTime == 580) {
				g.drawImage(tutorialImages[15], 120, 70, 17);// 下
			}
			if (tutorialTime == 545 || tutorialTime == 565 || tutorialTime == 585) {
				g.drawImage(tutorialImages[7], 95, 50, 17);// 左
			}

			g.drawImage(tutorialImages[21], 120, 50, 17);
		} else if (tutorialTime >= 620 && tutorialTime < 640) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			scrollDirection = -1;
			g.drawImage(tutorialImages[21], 120, 50, 17);
			g.drawImage(tutorialImages[11], 145, 50, 17);

		} else if (tutorialTime >= 640 && tutorialTime < 660) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			scrollDirection = 1;
			g.drawImage(tutorialImages[21], 120, 50, 17);
			g.drawImage(tutorialImages[7], 95, 50, 17);
		} else if (tutorialTime >= 720 && tutorialTime < 740) {
			g.drawImage(tutorialImages[16], 120, 45, 17);
			g.drawImage(tutorialImages[12], 95, 50, 17);
			if (tutorialTime % 5 == 0) {
				g.drawImage(tutorialImages[13], 95, 50, 17);
			}
			g.drawImage(tutorialImages[23], 120, 50, 17);
		} else if (tutorialTime >= 740 && tutorialTime < 750) {
			g.drawString("教程结束！", 120, 50, Graphics.TOP | Graphics.HCENTER);
		} else if (tutorialTime >= 751 && tutorialTime < 752) {
			followDuck = !followDuck;
			tutorialDone = true;
			// tutorialDone stops further calls from paint; tutorialTime goes back to 220 for the
			// next load.
			tutorialTime = 220;
		}
	}

	/**
	 * Dispatch order: pause first (only key 5 or -5 resumes), then the sound choice after the
	 * splash, then the current state. Key -5 is handled with KEY_NUM5 throughout.
	 */
	protected void keyPressed(int keyCode) {
		if (paused) {
			if (keyCode == KEY_NUM5 || keyCode == -5) {
				paused = false;
				mapFrozen = false;
				if (level <= 2)
					playSong(soundOn, true, 0, musicPlayer.volume);
				else if (level >= 3 && level <= 5)
					playSong(soundOn, true, 1, musicPlayer.volume);
				else if (level >= 6 && level <= 7)
					playSong(soundOn, true, 2, musicPlayer.volume);
				else if (level >= 8 && level <= 10)
					playSong(soundOn, true, 3, musicPlayer.volume);
			}
		} else if (!gameStarted && splash == null) {
			// Code -6 turns sound on and code -7 turns it off; either one starts the loop's state
			// machine.
			if (keyCode == -6) {
				soundOn = true;
				gameStarted = true;
			} else if (keyCode == -7) {
				soundOn = false;
				gameStarted = true;
			}
		} else
			switch (screenState) {
				case STATE_TITLE:
					if (keyCode == KEY_NUM5 || keyCode == -5) {
						// Accepted only after tick 65, past the title animation and the menu build
						// at tick 48; this also shortens the tick to 80 ms.
						if (stateTimer > 65) {
							frameDelay = 80;
							setState(STATE_MENU);
						}
					}
					break;

				case STATE_MENU:
					// The menu handles the key first. Then, if key 5 was pressed on screen 1, the
					// level it shows is loaded.
					menu.onKey(keyCode, musicPlayer, midlet);
					if (keyCode == KEY_NUM5 || keyCode == -5) {
						if (menu.selectedMenu == menu.MAIN_QUIT)
							menu.screenState = 6;
						else if (menu.screenState == 1) {
							level = menu.levelNumber;
							setState(STATE_TUTORIAL);
						}
					}
					break;

				case STATE_GAME:
					// During the free preview, once the tutorial has been done, arrow keys set the
					// pan direction and 5 ends the preview.
					if (tutorialDone && !skipRequested)
						switch (keyCode) {
							case -5:
							case KEY_NUM5:
								skipRequested = true;
								break;
							case -4:
							case KEY_NUM6:
								scrollDirection = -1;
								break;
							case -3:
							case KEY_NUM4:
								scrollDirection = 1;
								break;
							case -2:
							case KEY_NUM8:
								scrollDirection = -2;
								break;
							case -1:
							case KEY_NUM2:
								scrollDirection = 2;
								break;
						}
					// End-menu keys: down and up move within 1 to 3 for the win menu or 1 to 2 for
					// the lose menu, and 5 sets the pressed flag that the loop acts on.
					if (menuOpen) {
						if (ducksHome >= 3) {
							switch (keyCode) {
								case -5:
								case KEY_NUM5:
									if (tutorialDone)
										winSelectPressed = true;
									break;
								case -2:
								case KEY_NUM8:// 下
									if (tutorialDone) {
										winSelectedItem++;
										if (winSelectedItem >= 3)
											winSelectedItem = 3;
									}
									break;
								case -1:
								case KEY_NUM2:// 上
									if (tutorialDone) {
										winSelectedItem--;
										if (winSelectedItem <= 1)
											winSelectedItem = 1;
									}
									break;
							}
						} else if (ducksGone >= 1) {
							switch (keyCode) {
								case -5:
								case KEY_NUM5:
									if (tutorialDone)
										loseSelectPressed = true;
									break;
								case -2:
								case KEY_NUM8:
									if (tutorialDone) {
										loseSelectedItem++;
										if (loseSelectedItem >= 2)
											loseSelectedItem = 2;
									}
									break;
								case -1:
								case KEY_NUM2:
									if (tutorialDone) {
										loseSelectedItem--;
										if (loseSelectedItem <= 1)
											loseSelectedItem = 1;
									}
									break;
							}
						}
					} else if ((keyCode == -22 || keyCode == -7)) {
						setState(STATE_MENU);
						menu.reset();
						menu.inGameMenu = true;
					} else if (!mapFrozen)
						switch (keyCode) {
							case -5:
							case KEY_NUM5:
								if (tutorialDone)
									tools[activeTool].toggleTarget(map);
								break;
							case -4:
							case KEY_NUM6:
								if (tutorialDone)
									scrollDirection = -1;
								break;
							case -3:
							case KEY_NUM4:
								if (tutorialDone)
									scrollDirection = 1;
								break;
							case -2:
							case KEY_NUM8:
								if (tutorialDone)
									scrollDirection = -2;
								break;
							case -1:
							case KEY_NUM2:
								if (tutorialDone)
									scrollDirection = 2;
								break;
							// Moves to the next tool with wrap-around, skipping one tool whose
							// state is 40 and whose mode is not rest. For example, with 3 tools
							// and activeTool 2 it goes to 0, or to 1 if tool 0 is skipped. Nothing
							// changes while the current tool is active.
							case KEY_NUM1:// 换对象
								if (tutorialDone)
									if (!tools[activeTool].active) {
										activeTool++;
										if (activeTool > toolCount - 1)
											activeTool = 0;
										if (tools[activeTool].state == 40
												&& tools[activeTool].mode != Tool.MODE_REST)
											activeTool++;
										if (activeTool > toolCount - 1)
											activeTool = 0;
									}
								break;
							case KEY_NUM3:
								if (tutorialDone)
									if (tools[activeTool].getMode() == Tool.MODE_MOVE
											|| tools[activeTool].getMode() == Tool.MODE_LINK) {
										tools[activeTool].setMode(Tool.MODE_REST);//换模式
										tools[activeTool].active = false;
									}
								break;
							case KEY_NUM7:
								if (tutorialDone)
									followDuck = !followDuck;//聚镜头跟踪鸭子
								break;
						}
					break;
			}
	}

	/**
	 * The menu sees releases first. Releasing 5 or any arrow clears scrollDirection, so panning
	 * lasts only while a key is held.
	 */
	protected void keyReleased(int keyCode) {
		if (screenState == STATE_MENU) {
			menu.onKeyReleased(keyCode);
		}
		switch (keyCode) {
			case -5:
			case KEY_NUM5:
				scrollDirection = 0;
				break;
			case -4:
			case KEY_NUM6:
				scrollDirection = 0;
				break;
			case -3:
			case KEY_NUM4:
				scrollDirection = 0;
				break;
			case -2:
			case KEY_NUM8:
				scrollDirection = 0;
				break;
			case -1:
			case KEY_NUM2:
				scrollDirection = 0;
				break;
		}
	}

	/**
	 * Entering the loading state starts a fresh loader and stops musicPlayer. Every state change
	 * zeroes stateTimer.
	 */
	public void setState(int state) {
		if (state == STATE_TUTORIAL) {
			// The loader's constructor clears started on this thread, so the loading state cannot
			// finish on a flag left set by an earlier load.
			LevelLoader loadThread = new LevelLoader(this, level);
			loadThread.start();
			musicPlayer.stop();
		}
		screenState = state;
		stateTimer = 0;
	}

	/**
	 * Helper the loader uses for its pauses; an interrupt only prints a stack trace and ends the
	 * wait early.
	 */
	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Thread that rebuilds every per-level field of the canvas, then sets started.
	 */
	static class LevelLoader extends Thread {
		int levelIndex;
		private final GameCanvas canvas;

		public LevelLoader(GameCanvas canvas, int levelIndex) {
			this.canvas = canvas;
			this.levelIndex = levelIndex;
			canvas.started = false;
		}

		/**
		 * Drops the previous level's objects and resets counters, flags and selections before
		 * building the new level, so the play state starts clean. The ducks array is kept.
		 */
		public void run() {
			canvas.sleep(100);
			canvas.leverImages = null;
			canvas.propertyImages = null;
			canvas.npcs = null;
			canvas.map = null;
			canvas.chests = null;
			canvas.tools = null;
			canvas.slider = null;
			ducksHome = 0;
			ducksGone = 0;
			canvas.loadingBar.barWidth = 0;
			canvas.duckAnimStep = 0;
			canvas.menuOpen = false;
			canvas.winSelectPressed = false;
			canvas.loseSelectPressed = false;
			canvas.winSelectedItem = 1;
			canvas.loseSelectedItem = 1;
			canvas.freeScroll = true;
			mapFrozen = true;
			System.gc();
			canvas.sleep(100);
			ResourceLoader loader = new ResourceLoader();
			Image doorImage = null;
			Image giftImage = null;
			int levelInfo[] = null;
			int toolData[][] = null;
			int leverData[] = null;
			int doorData[][] = null;
			int doorPositions[][] = null;
			int giftData[] = null;
			int wallData[][] = null;
			int surfaceData[][] = null;
			int platformData[] = null;
			int moreData[][] = null;
			canvas.followDuck = true;
			mapFrozen = true;
			canvas.freeScroll = true;
			canvas.scrollDirection = 0;
			canvas.skipRequested = false;
			// Level 1 keeps the current tutorialDone. Nothing in this file sets it back to false,
			// so after one completion the tutorial does not replay.
			if (level > 1)
				canvas.tutorialDone = true;
			canvas.sliderPhase = 0;
			activeTool = 0;
			int mapId = 0;
			// Per-level tables. levelInfo holds start x,y (0–1), home x,y (2–3), tile image count
			// (4), a value that is 2 when an overlay grid is loaded (5), and the first get2D
			// argument for platform cells (6). toolData rows become tools. Surface and wall rows
			// are six values, plus a seventh on sloped surfaces.
			switch (levelIndex) {
				case 1:
					canvas.leverImages = new Image[2];
					try {
						for (int i = 0; i < canvas.leverImages.length; i++)
							canvas.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					// leverData is the lever's x,y, where the lever image and hint arrow are
					// drawn.
					leverData = new int[]{114, 13 * canvas.tileSize - 8};
					// Fifteen values; the last six have the same shape as a surface row. For
					// example, 20 * 16 - 8 = 312 and 17 * 16 - 8 = 264.
					platformData = new int[]{18 * canvas.tileSize, 12 * canvas.tileSize - 8, 18 * canvas.tileSize, 17 * canvas.tileSize - 8, 0, 5, 5 * canvas.tileSize, 3, 2,
							20 * canvas.tileSize - 8, 17 * canvas.tileSize - 8, 30 * canvas.tileSize, 17 * canvas.tileSize - 8, 0, 0};
					canvas.sleep(100);
					levelInfo = new int[]{15, 17 * canvas.tileSize - 8, 465, 17 * canvas.tileSize - 8, 59, 0, 2};
					toolData = new int[][]{{10, -1}, {30, 0}};
					canvas.toolCount = toolData.length;
					// Each surface row here is x1, y1, x2, y2 and two more values. Ground lines
					// fall at row * 16 - 8; for example, 17 * 16 - 8 = 264.
					surfaceData = new int[][]{
							{canvas.tileSize - 16, 17 * canvas.tileSize - 8, 12 * canvas.tileSize, 17 * canvas.tileSize - 8, 0, 0},
							{6 * canvas.tileSize - 8, 13 * canvas.tileSize - 8, 9 * canvas.tileSize - 8, 13 * canvas.tileSize - 8, 1, 0},
							{12 * canvas.tileSize - 8, 15 * canvas.tileSize - 8, 15 * canvas.tileSize - 8, 15 * canvas.tileSize - 8, 0, 0},
							{20 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 25 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 0, 0},
							{25 * canvas.tileSize, 17 * canvas.tileSize - 8, 30 * canvas.tileSize, 17 * canvas.tileSize - 8, 0, 0},
							{28 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 30 * canvas.tileSize, 11 * canvas.tileSize - 8, 1, 0}
					};
					// Wall y values are one pixel below the surface they meet. For example, 13 *
					// 16 - 7 = 201 against the surface at 200.
					wallData = new int[][]{
							{6 * canvas.tileSize - 8, 13 * canvas.tileSize - 7, 4 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 0, 1},
							{12 * canvas.tileSize - 8, 15 * canvas.tileSize - 7, 4 * canvas.tileSize - 8, 17 * canvas.tileSize, 0, 0},
							{20 * canvas.tileSize - 8, 12 * canvas.tileSize - 7, 3 * canvas.tileSize - 8, 17 * canvas.tileSize, 0, 0},
							{28 * canvas.tileSize - 8, 11 * canvas.tileSize - 7, 3 * canvas.tileSize - 8, 13 * canvas.tileSize - 8, 0, 1}
					};
					canvas.sleep(100);
					Image npcimages[] = new Image[8];
					loader.loadImages(npcimages, "/npc.c", 0, 8);
					canvas.npcs = new Actor[1];
					canvas.npcs[0] = new Actor(npcimages, 358, 12 * canvas.tileSize - 8);
					// mapId picks the tile set /map<mapId>.c: levels 1–2 use 1, 3–5 use 2, 6–7 use
					// 3 and 8–10 use 4.
					mapId = 1;
					canvas.sleep(200);
					break;

				case 2:
					canvas.sleep(100);
					levelInfo = new int[]{16, 19 * canvas.tileSize - 8, 416, 12 * canvas.tileSize - 8, 59, 0, 0};
					toolData = new int[][]{{20, 1}, {50, 0}, {30, 0}, {10, -1}};
					canvas.toolCount = toolData.length;
					surfaceData = new int[][]{
							{canvas.tileSize - 16, 19 * canvas.tileSize - 8, 8 * canvas.tileSize - 8, 19 * canvas.tileSize - 8, 0, 0},
							{canvas.tileSize - 16, 12 * canvas.tileSize - 8, 5 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 1, 0},
							{7 * canvas.tileSize - 8, 16 * canvas.tileSize - 8, 13 * canvas.tileSize - 8, 16 * canvas.tileSize - 8, 0, 0},
							{12 * canvas.tileSize, 19 * canvas.tileSize - 8, 23 * canvas.tileSize - 8, 19 * canvas.tileSize - 8, 0, 0},
							{22 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 29 * canvas.tileSize, 12 * canvas.tileSize - 8, 0, 0}
					};
					wallData = new int[][]{
							{-canvas.tileSize, 4 * canvas.tileSize, 1 * canvas.tileSize, 16 * canvas.tileSize, 0, 0},
							{canvas.tileSize - 16, 12 * canvas.tileSize - 7, 5 * canvas.tileSize, 8 * canvas.tileSize - 8, 0, 1},
							{7 * canvas.tileSize - 8, 16 * canvas.tileSize - 7, 7 * canvas.tileSize - 8, 5 * canvas.tileSize - 8, 0, 0},
							{22 * canvas.tileSize - 8, 12 * canvas.tileSize - 7, 8 * canvas.tileSize - 8, 10 * canvas.tileSize - 8, 0, 0},
							{29 * canvas.tileSize - 8, 3 * canvas.tileSize, 3 * canvas.tileSize - 8, 10 * canvas.tileSize, 0, 0},
					};
					canvas.sleep(100);
					Image npcimages2[] = new Image[8];
					loader.loadImages(npcimages2, "/npc.c", 0, 8);
					canvas.npcs = new Actor[1];
					canvas.npcs[0] = new Actor(npcimages2, 280, 19 * canvas.tileSize - 8);
					mapId = 1;
					canvas.sleep(200);
					break;
				case 3:
					levelInfo = new int[]{35, 11 * canvas.tileSize - 8, 608, 16 * canvas.tileSize - 8, 57, 0, 0};
					toolData = new int[][]{{10, -1}, {20, -1}, {30, 0}};
					canvas.toolCount = toolData.length;
					// Sloped rows carry a seventh value: 1 where y falls from x1 to x2, and -1
					// where it rises (as on level 4). For example, 19 * 16 - 8 = 296 down to 15 *
					// 16 - 8 = 232 gives 1.
					surfaceData = new int[][]{
							{canvas.tileSize, 11 * canvas.tileSize - 8, 7 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 0, 0},
							{6 * canvas.tileSize, 19 * canvas.tileSize - 8, 13 * canvas.tileSize, 19 * canvas.tileSize - 8, 0, 0},
							{13 * canvas.tileSize, 19 * canvas.tileSize - 8, 17 * canvas.tileSize, 15 * canvas.tileSize - 8, 0, 1, 1},
							{17 * canvas.tileSize, 15 * canvas.tileSize - 8, 21 * canvas.tileSize, 15 * canvas.tileSize - 8, 0, 0},
							{20 * canvas.tileSize + 8, 12 * canvas.tileSize - 8, 29 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 0, 0},
							{33 * canvas.tileSize - 8, 16 * canvas.tileSize - 8, 40 * canvas.tileSize, 16 * canvas.tileSize - 8, 0, 0}

					};
					wallData = new int[][]{
							{canvas.tileSize, 11 * canvas.tileSize - 7, 6 * canvas.tileSize, 10 * canvas.tileSize, 0, 0},
							{20 * canvas.tileSize + 8, 12 * canvas.tileSize - 7, 9 * canvas.tileSize - 8, 11 * canvas.tileSize, 0, 0},
							{33 * canvas.tileSize - 8, 16 * canvas.tileSize - 7, 6 * canvas.tileSize + 8, 5 * canvas.tileSize, 0, 0},
							{39 * canvas.tileSize, canvas.tileSize, 2 * canvas.tileSize, 26 * canvas.tileSize, 0, 0}
					};
					mapId = 2;
					canvas.sleep(100);
					break;
				case 4:
					levelInfo = new int[]{35, 16 * canvas.tileSize - 8, 498, 20 * canvas.tileSize - 8, 57, 2, 3};
					toolData = new int[][]{{30, 0}, {10, -1}, {20, -1}};
					canvas.toolCount = toolData.length;
					canvas.leverImages = new Image[2];
					try {
						for (int i = 0; i < canvas.leverImages.length; i++)
							canvas.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					leverData = new int[]{390, 8 * canvas.tileSize - 8};
					platformData = new int[]{21 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 21 * canvas.tileSize - 8, 18 * canvas.tileSize - 8, 0, 5, 8 * canvas.tileSize, 4, 2,
							21 * canvas.tileSize - 8, 18 * canvas.tileSize - 8, 28 * canvas.tileSize + 8, 18 * canvas.tileSize - 8, 0, 0};
					surfaceData = new int[][]{
							{1 * canvas.tileSize, 16 * canvas.tileSize - 8, 7 * canvas.tileSize, 16 * canvas.tileSize - 8, 0, 0},
							{7 * canvas.tileSize, 16 * canvas.tileSize - 8, 10 * canvas.tileSize, 19 * canvas.tileSize - 8, 0, 1, -1},
							{10 * canvas.tileSize, 19 * canvas.tileSize - 8, 17 * canvas.tileSize, 19 * canvas.tileSize - 8, 0, 0},
							{16 * canvas.tileSize + 8, 17 * canvas.tileSize - 8, 19 * canvas.tileSize - 8, 17 * canvas.tileSize - 8, 0, 0},
							{21 * canvas.tileSize - 8, 12 * canvas.tileSize - 8, 28 * canvas.tileSize + 8, 12 * canvas.tileSize - 8, 0, 0},
							{31 * canvas.tileSize - 8, 20 * canvas.tileSize - 8, 33 * canvas.tileSize + 8, 20 * canvas.tileSize - 8, 0, 0},
							{33 * canvas.tileSize - 8, 16 * canvas.tileSize - 8, 40 * canvas.tileSize, 16 * canvas.tileSize - 8, 0, 0},
							{7 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 13 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 0, 0},
							{17 * canvas.tileSize - 8, 8 * canvas.tileSize - 8, 21 * canvas.tileSize - 8, 8 * canvas.tileSize - 8, 0, 0},
							{23 * canvas.tileSize - 8, 8 * canvas.tileSize - 8, 27 * canvas.tileSize - 8, 8 * canvas.tileSize - 8, 0, 0}
					};
					wallData = new int[][]{
							{-canvas.tileSize, 2 * canvas.tileSize, 2 * canvas.tileSize, 20 * canvas.tileSize - 8, 0, 0},
							{17 * canvas.tileSize - 8, 17 * canvas.tileSize - 7, 3 * canvas.tileSize - 8, 3 * canvas.tileSize, 0, 0},
							{20 * canvas.tileSize + 8, 12 * canvas.tileSize - 7, 9 * canvas.tileSize - 8, 10 * canvas.tileSize, 0, 0},
							{30 * canvas.tileSize + 8, 20 * canvas.tileSize - 7, 2 * canvas.tileSize, 4 * canvas.tileSize, 0, 0},
							{32 * canvas.tileSize + 8, 16 * canvas.tileSize - 7, 7 * canvas.tileSize - 8, 4 * canvas.tileSize, 0, 0},
							{39 * canvas.tileSize, 2 * canvas.tileSize, 2 * canvas.tileSize, 14 * canvas.tileSize, 0, 0}
					};
					canvas.sleep(100);
					Image npcimages3[] = new Image[8];
					loader.loadImages(npcimages3, "/npc.c", 0, 8);
					canvas.npcs = new Actor[1];
					canvas.npcs[0] = new Actor(npcimages3, 569, 16 * canvas.tileSize - 8);
					mapId = 2;
					canvas.sleep(200);
					break;
				case 5:
					levelInfo = new int[]{35, 19 * canvas.tileSize - 8, 433, 11 * canvas.tileSize - 8, 57, 2, 3};
					toolData = new int[][]{{20, -1}, {20, 1}, {30, 0}};
					canvas.toolCount = toolData.length;
					canvas.leverImages = new Image[2];
					try {
						for (int i = 0; i < canvas.leverImages.length; i++)
							canvas.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					leverData = new int[]{25, 7 * canvas.tileSize - 8};
					platformData = new int[]{20 * canvas.tileSize - 8, 4 * canvas.tileSize - 8, 20 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 0, 5, 8 * canvas.tileSize, 5, 3,
							20 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 29 * canvas.tileSize, 11 * canvas.tileSize - 8, 0, 0};
					surfaceData = new int[][]{
							{1 * canvas.tileSize, 19 * canvas.tileSize - 8, 6 * canvas.tileSize, 19 * canvas.tileSize - 8, 0, 0},
							{1 * canvas.tileSize, 7 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 7 * canvas.tileSize - 8, 1, 0},
							{6 * canvas.tileSize, 19 * canvas.tileSize - 8, 9 * canvas.tileSize, 16 * canvas.tileSize - 8, 0, 1, 1},
							{9 * canvas.tileSize, 16 * canvas.tileSize - 8, 17 * canvas.tileSize - 8, 16 * canvas.tileSize - 8, 0, 0},
							{10 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 20 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 1, 0},
							{20 * canvas.tileSize - 8, 4 * canvas.tileSize - 8, 25 * canvas.tileSize - 8, 4 * canvas.tileSize - 8, 1, 0},
							{25 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 30 * canvas.tileSize, 11 * canvas.tileSize - 8, 1, 0}
					};
					wallData = new int[][]{
							{-canvas.tileSize, 2 * canvas.tileSize, 2 * canvas.tileSize, 18 * canvas.tileSize, 0, 0},
							{1 * canvas.tileSize, 7 * canvas.tileSize - 7, 4 * canvas.tileSize, 12 * canvas.tileSize - 8, 0, 1},
							{10 * canvas.tileSize - 8, 11 * canvas.tileSize - 7, 7 * canvas.tileSize - 8, 5 * canvas.tileSize - 8, 0, 1},
							{20 * canvas.tileSize - 8, 4 * canvas.tileSize - 7, 6 * canvas.tileSize - 8, 20 * canvas.tileSize, 0, 1},
							{29 * canvas.tileSize, 2 * canvas.tileSize, 2 * canvas.tileSize, 10 * canvas.tileSize, 0, 1}
					};
					canvas.sleep(100);
					Image npcimages4[] = new Image[8];
					loader.loadImages(npcimages4, "/npc.c", 0, 8);
					canvas.npcs = new Actor[1];
					canvas.npcs[0] = new Actor(npcimages4, 280, 11 * canvas.tileSize - 8);
					mapId = 2;
					canvas.sleep(200);
					break;
				case 6:
					canvas.sleep(100);
					levelInfo = new int[]{35, 19 * canvas.tileSize - 12, 394, 14 * canvas.tileSize - 12, 34, 2, 0};
					toolData = new int[][]{{30, 0}, {30, 0}, {30, 0}, {40, -1}};
					canvas.toolCount = toolData.length;
					try {
						giftImage = Image.createImage("/gift.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					// giftData is x, y and the two tool parameters that updateInteractions reads
					// from map.gift[2] and map.gift[3].
					giftData = new int[]{304, 14 * canvas.tileSize - 12, 50, 0};
					surfaceData = new int[][]{
							{-1 * canvas.tileSize, 19 * canvas.tileSize - 12, 27 * canvas.tileSize, 19 * canvas.tileSize - 12, 0, 0},
							{-1 * canvas.tileSize, 6 * canvas.tileSize - 12, 4 * canvas.tileSize - 4, 6 * canvas.tileSize - 12, 2, 0},
							{-1 * canvas.tileSize, 14 * canvas.tileSize - 12, 27 * canvas.tileSize, 14 * canvas.tileSize - 12, 1, 0},
							{22 * canvas.tileSize - 4, 6 * canvas.tileSize - 12, 27 * canvas.tileSize, 6 * canvas.tileSize - 12, 2, 0}

					};

					// An empty array rather than null, so code indexing map.walls sees zero walls.
					wallData = new int[0][];
					// 箱子：x, y, 类型
					int[][] chestData = {{74, 266, 1}, {246, 186, 1}, {74, 164, 2}};

					canvas.sleep(100);

					Image boxImage = null;

					try {
						boxImage = Image.createImage("/box.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					// All chests share one image and get their own x, y and type row.
					canvas.chests = new StackedSprite[chestData.length];
					for (int i = 0; i < chestData.length; i++) {
						canvas.chests[i] = new StackedSprite(boxImage, chestData[i]);
					}

					Image npcimages5[] = new Image[8];
					loader.loadImages(npcimages5, "/npc.c", 0, 8);
					canvas.npcs = new Actor[2];
					canvas.npcs[0] = new Actor(npcimages5, 200, 14 * canvas.tileSize - 12);
					canvas.npcs[1] = new Actor(npcimages5, 276, 19 * canvas.tileSize - 12);
					canvas.sleep(200);

					mapId = 3;
					break;
				case 7:
					canvas.sleep(100);
					levelInfo = new int[]{20, 19 * canvas.tileSize - 12, 465, 92, 34, 0, 0};
					toolData = new int[][]{{30, 0}, {20, 1}};
					canvas.toolCount = toolData.length;
					try {
						giftImage = Image.createImage("/gift.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					giftData = new int[]{161, 14 * canvas.tileSize - 12, 30, -1};
					surfaceData = new int[][]{
							{-canvas.tileSize, 19 * canvas.tileSize - 12, 41 * canvas.tileSize, 19 * canvas.tileSize - 12, 1, 0},
							{-canvas.tileSize, 14 * canvas.tileSize - 12, 41 * canvas.tileSize, 14 * canvas.tileSize - 12, 0, 0},
							{-canvas.tileSize, 9 * canvas.tileSize - 12, 41 * canvas.tileSize, 9 * canvas.tileSize - 12, 2, 0}
					};

					wallData = new int[0][];

					int[][] chestData2 = {{74, 166, 2}, {0, 86, 2}, {443, 86, 2}, {332, 187, 1}};

					canvas.sleep(100);
					Image boxImage2 = null;
					try {
						boxImage2 = Image.createImage("/box.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					canvas.chests = new StackedSprite[chestData2.length];
					for (int i = 0; i < chestData2.length; i++) {
						canvas.chests[i] = new StackedSprite(boxImage2, chestData2[i]);
					}
					Image npcimages6[] = new Image[8];
					loader.loadImages(npcimages6, "/npc.c", 0, 8);
					canvas.npcs = new Actor[3];
					canvas.npcs[0] = new Actor(npcimages6, 321, 9 * canvas.tileSize - 12);
					canvas.npcs[1] = new Actor(npcimages6, 255, 19 * canvas.tileSize - 12);
					canvas.npcs[2] = new Actor(npcimages6, 255, 14 * canvas.tileSize - 12);
					mapId = 3;
					canvas.sleep(200);
					break;
				case 8:
					levelInfo = new int[]{17, 13 * canvas.tileSize - 8, 285, 15 * canvas.tileSize - 8, 42, 2, 0};
					canvas.sleep(100);
					toolData = new int[][]{{30, 0}};
					canvas.toolCount = toolData.length;
					canvas.sleep(100);
					try {
						giftImage = Image.createImage("/gift.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					giftData = new int[]{352, 10 * canvas.tileSize - 8, 30, 0};
					try {
						doorImage = Image.createImage("/transport.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					surfaceData = new int[][]{
							{0, 13 * canvas.tileSize - 8, 4 * canvas.tileSize - 8, 13 * canvas.tileSize - 8, 0, 0},
							{3 * canvas.tileSize - 8, 15 * canvas.tileSize - 8, 7 * canvas.tileSize, 15 * canvas.tileSize - 8, 0, 0},
							{7 * canvas.tileSize, 15 * canvas.tileSize - 8, 10 * canvas.tileSize, 12 * canvas.tileSize - 8, 0, 1, 1},
							{10 * canvas.tileSize, 12 * canvas.tileSize - 8, 13 * canvas.tileSize, 12 * canvas.tileSize - 8, 0, 0},
							{13 * canvas.tileSize, 12 * canvas.tileSize - 8, 15 * canvas.tileSize, 10 * canvas.tileSize - 8, 0, 1, 1},
							{15 * canvas.tileSize, 10 * canvas.tileSize - 8, 19 * canvas.tileSize, 10 * canvas.tileSize - 8, 0, 0},
							{20 * canvas.tileSize, 10 * canvas.tileSize - 8, 30 * canvas.tileSize, 10 * canvas.tileSize - 8, 0, 0},
							{16 * canvas.tileSize, 15 * canvas.tileSize - 8, 29 * canvas.tileSize, 15 * canvas.tileSize - 8, 0, 0},
							{5 * canvas.tileSize - 8, 9 * canvas.tileSize - 8, 9 * canvas.tileSize - 8, 9 * canvas.tileSize - 8, 0, 0},
							{24 * canvas.tileSize - 8, 5 * canvas.tileSize - 8, 28 * canvas.tileSize - 8, 5 * canvas.tileSize - 8, 0, 0}};

					wallData = new int[][]{
							{-canvas.tileSize, 1 * canvas.tileSize, 2 * canvas.tileSize - 8, 15 * canvas.tileSize, 0, 0},
							{canvas.tileSize - 8, 13 * canvas.tileSize - 7, 3 * canvas.tileSize, 3 * canvas.tileSize, 0, 0},
							{18 * canvas.tileSize + 8, 1 * canvas.tileSize, 2 * canvas.tileSize, 9 * canvas.tileSize, 0, 0},
							{29 * canvas.tileSize + 8, 1 * canvas.tileSize, 2 * canvas.tileSize, 9 * canvas.tileSize, 0, 0},
							{15 * canvas.tileSize, 11 * canvas.tileSize, 2 * canvas.tileSize - 8, 4 * canvas.tileSize, 0, 0},
							{27 * canvas.tileSize + 8, 11 * canvas.tileSize, 2 * canvas.tileSize, 4 * canvas.tileSize, 0, 0}};
					// Rows come in pairs with the same house number and doors 1 and 2. Each y is
					// the surface line minus 28, so the 28-px-high door box sits on the surface;
					// for example, 9 * 16 - 8 - 28 = 108.
					doorData = new int[][]{
							{101, 9 * canvas.tileSize - 8 - 28, 34, 28, 1, 1, -1},//分别x，y，宽，高，数房子和门
							{381, 5 * canvas.tileSize - 8 - 28, 34, 28, 1, 2, 1},
							{430, 10 * canvas.tileSize - 8 - 28, 34, 28, 2, 1, -1},
							{101, 9 * canvas.tileSize - 8 - 28, 34, 28, 2, 2, 1},
							{101, 9 * canvas.tileSize - 8 - 28, 34, 28, 3, 1, 1},
							{430, 10 * canvas.tileSize - 8 - 28, 34, 28, 3, 2, -1},
							{430, 10 * canvas.tileSize - 8 - 28, 34, 28, 4, 1, 1},
							{381, 5 * canvas.tileSize - 8 - 28, 34, 28, 4, 2, -1},
							{381, 5 * canvas.tileSize - 8 - 28, 34, 28, 5, 1, -1},
							{346, 15 * canvas.tileSize - 8 - 28, 34, 28, 5, 2, 1},
					};
					// Each position is a door's x plus 17 (half its width of 34) at the surface
					// line. For example, 101 + 17 = 118 and 346 + 17 = 363.
					doorPositions = new int[][]{
							{118, 9 * canvas.tileSize - 8},
							{398, 5 * canvas.tileSize - 8},
							{447, 10 * canvas.tileSize - 8},
							{363, 15 * canvas.tileSize - 8}//分别x y
					};
					mapId = 4;
					canvas.sleep(100);
					break;
				case 9:

					canvas.leverImages = new Image[2];
					try {
						for (int i = 0; i < canvas.leverImages.length; i++)
							canvas.leverImages[i] = Image.createImage("/jiguan_" + i + ".png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					leverData = new int[]{360, 6 * canvas.tileSize - 8};
					// 19 * 16 + 8 * 13 = 408, the same x as the start of the last surface row
					// below.
					platformData = new int[]{19 * canvas.tileSize + 8 * 13, 16 * canvas.tileSize - 8, 19 * canvas.tileSize, 16 * canvas.tileSize - 8, -5, 0, 6 * canvas.tileSize, 9, -1,
							19 * canvas.tileSize, 16 * canvas.tileSize - 8, 19 * canvas.tileSize + 8 * 12, 16 * canvas.tileSize - 8, 0, 0};
					canvas.sleep(100);
					levelInfo = new int[]{35, 5 * canvas.tileSize - 8, 460, 16 * canvas.tileSize - 8, 42, 2, 3};
					toolData = new int[][]{{30, 0}, {30, 0}, {20, -1}, {40, -1}};
					canvas.toolCount = toolData.length;
					surfaceData = new int[][]{
							{1 * canvas.tileSize - 8, 5 * canvas.tileSize - 8, 6 * canvas.tileSize - 12, 5 * canvas.tileSize - 8, 1, 0},
							{8 * canvas.tileSize - 8, 11 * canvas.tileSize - 8, 15 * canvas.tileSize + 6, 11 * canvas.tileSize - 8, 1, 0},
							{20 * canvas.tileSize - 8, 6 * canvas.tileSize - 8, 24 * canvas.tileSize - 8, 6 * canvas.tileSize - 8, 1, 0},
							{1 * canvas.tileSize - 8, 15 * canvas.tileSize - 8, 8 * canvas.tileSize - 8, 15 * canvas.tileSize - 8, 1, 0},
							{8 * canvas.tileSize - 8, 17 * canvas.tileSize - 8, 13 * canvas.tileSize, 17 * canvas.tileSize - 8, 1, 0},
							{13 * canvas.tileSize, 17 * canvas.tileSize - 8, 15 * canvas.tileSize, 15 * canvas.tileSize - 8, 1, 1, 1},
							{15 * canvas.tileSize, 15 * canvas.tileSize - 8, 18 * canvas.tileSize, 15 * canvas.tileSize - 8, 1, 0},
							{18 * canvas.tileSize, 15 * canvas.tileSize - 8, 19 * canvas.tileSize, 14 * canvas.tileSize - 8, 1, 1, 1},
							{22 * canvas.tileSize + 8, 10 * canvas.tileSize - 8, 30 * canvas.tileSize, 10 * canvas.tileSize - 8, 1, 0},
							{19 * canvas.tileSize + 8 * 13, 16 * canvas.tileSize - 8, 19 * canvas.tileSize + 8 * 12 + 8 * 13, 16 * canvas.tileSize - 8, 0, 0}};

					wallData = new int[][]{
							{0, -4 * canvas.tileSize, 2 * canvas.tileSize - 7, 25 * canvas.tileSize, 0, 1},
							{0, 15 * canvas.tileSize - 7, 8 * canvas.tileSize - 8, 3 * canvas.tileSize - 8, 0, 1},
							{29 * canvas.tileSize - 8, 1 * canvas.tileSize, 2 * canvas.tileSize, 9 * canvas.tileSize, 0, 1},
							{22 * canvas.tileSize, 10 * canvas.tileSize - 7, 7 * canvas.tileSize, 10 * canvas.tileSize, 0, 1}};
					canvas.sleep(100);
					try {
						doorImage = Image.createImage("/transport.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					doorData = new int[][]{
							{206, 11 * canvas.tileSize - 8 - 28, 34, 28, 1, 1, -1},//分别x，y，宽，高，数房子和门
							{398, 10 * canvas.tileSize - 8 - 28, 34, 28, 1, 2, 1},
							{398, 10 * canvas.tileSize - 8 - 28, 34, 28, 2, 1, -1},
							{206, 11 * canvas.tileSize - 8 - 28, 34, 28, 2, 2, 1},
					};

					doorPositions = new int[][]{
							{223, 11 * canvas.tileSize - 8},
							{415, 10 * canvas.tileSize - 8}//分别x y
					};
					Image npcimages7[] = new Image[8];
					loader.loadImages(npcimages7, "/npc.c", 0, 8);
					canvas.npcs = new Actor[1];
					canvas.npcs[0] = new Actor(npcimages7, 260, 15 * canvas.tileSize - 8);
					mapId = 4;
					canvas.sleep(200);
					break;
				case 10:
					levelInfo = new int[]{17, 3 * canvas.tileSize - 8, 54, 17 * canvas.tileSize - 8, 34, 0, 0};
					canvas.sleep(100);
					toolData = new int[][]{{30, 0}, {30, 0}};
					canvas.toolCount = toolData.length;
					canvas.sleep(100);
					try {
						doorImage = Image.createImage("/transport.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					surfaceData = new int[][]{
							{-1 * canvas.tileSize, 3 * canvas.tileSize - 8, 32 * canvas.tileSize, 3 * canvas.tileSize - 8, 0, 0},
							{0 * canvas.tileSize, 10 * canvas.tileSize - 8, 15 * canvas.tileSize, 10 * canvas.tileSize - 8, 0, 0},
							{0 * canvas.tileSize, 17 * canvas.tileSize - 8, 15 * canvas.tileSize, 17 * canvas.tileSize - 8, 0, 0},
							{16 * canvas.tileSize, 10 * canvas.tileSize - 8, 32 * canvas.tileSize, 10 * canvas.tileSize - 8, 0, 0},
							{16 * canvas.tileSize, 17 * canvas.tileSize - 8, 32 * canvas.tileSize, 17 * canvas.tileSize - 8, 0, 0}
					};
					canvas.sleep(100);
					wallData = new int[][]{
							{-canvas.tileSize, -canvas.tileSize, 2 * canvas.tileSize - 8, 20 * canvas.tileSize, 0, 0},
							{15 * canvas.tileSize - 8, 4 * canvas.tileSize, 2 * canvas.tileSize, 15 * canvas.tileSize, 0, 0},
							{31 * canvas.tileSize - 8, 1 * canvas.tileSize, 2 * canvas.tileSize, 18 * canvas.tileSize - 8, 0, 0}};
					doorData = new int[][]{//数据
							{106, 3 * canvas.tileSize - 8 - 28, 34, 28, 1, 1, -1},//分别x，y，宽，高，数房子和门，朝向
							{432, 10 * canvas.tileSize - 8 - 28, 34, 28, 1, 2, 1},
							{304, 10 * canvas.tileSize - 8 - 28, 34, 28, 2, 1, 1},
							{160, 10 * canvas.tileSize - 8 - 28, 34, 28, 2, 2, -1},
							{160, 10 * canvas.tileSize - 8 - 28, 34, 28, 3, 1, 1},
							{432, 17 * canvas.tileSize - 8 - 28, 34, 28, 3, 2, -1},
							{432, 17 * canvas.tileSize - 8 - 28, 34, 28, 4, 1, 1},
							{48, 10 * canvas.tileSize - 8 - 28, 34, 28, 4, 2, 1},
							{48, 10 * canvas.tileSize - 8 - 28, 34, 28, 5, 1, -1},
							{432, 17 * canvas.tileSize - 8 - 28, 34, 28, 5, 2, -1},
							{352, 3 * canvas.tileSize - 8 - 28, 34, 28, 6, 1, -1},
							{370, 17 * canvas.tileSize - 8 - 28, 34, 28, 6, 2, 1},
							{304, 17 * canvas.tileSize - 8 - 28, 34, 28, 7, 1, 1},
							{432, 10 * canvas.tileSize - 8 - 28, 34, 28, 7, 2, -1},
							{432, 10 * canvas.tileSize - 8 - 28, 34, 28, 8, 1, 1},
							{304, 17 * canvas.tileSize - 8 - 28, 34, 28, 8, 2, -1},
							{370, 17 * canvas.tileSize - 8 - 28, 34, 28, 9, 1, -1},
							{304, 10 * canvas.tileSize - 8 - 28, 34, 28, 9, 2, -1},
							{432, 10 * canvas.tileSize - 8 - 28, 34, 28, 10, 1, -1},
							{352, 3 * canvas.tileSize - 8 - 28, 34, 28, 10, 2, 1},
							{352, 3 * canvas.tileSize - 8 - 28, 34, 28, 11, 1, 1},
							{160, 17 * canvas.tileSize - 8 - 28, 34, 28, 11, 2, -1},
							{160, 17 * canvas.tileSize - 8 - 28, 34, 28, 12, 1, 1},
							{370, 17 * canvas.tileSize - 8 - 28, 34, 28, 12, 2, -1},
							{432, 17 * canvas.tileSize - 8 - 28, 34, 28, 13, 1, -1},
							{160, 17 * canvas.tileSize - 8 - 28, 34, 28, 13, 2, 1},
					};
					// Ten positions, each a door x plus 17 on a surface line. For example, 106 +
					// 17 = 123 and 432 + 17 = 449.
					doorPositions = new int[][]{
							{123, 3 * canvas.tileSize - 8},
							{369, 3 * canvas.tileSize - 8},
							{65, 10 * canvas.tileSize - 8},
							{177, 10 * canvas.tileSize - 8},
							{321, 10 * canvas.tileSize - 8},
							{449, 10 * canvas.tileSize - 8},
							{177, 17 * canvas.tileSize - 8},
							{321, 17 * canvas.tileSize - 8},
							{387, 17 * canvas.tileSize - 8},
							{449, 17 * canvas.tileSize - 8}
					};
					mapId = 4;
					canvas.sleep(100);
					break;
			}
			// moreData is always null here; the static level equals levelIndex because setState
			// passes the current level.
			loadLevel(mapId, level, loader, levelInfo, toolData, leverData, doorData, doorPositions, giftData, wallData, surfaceData, platformData, moreData, doorImage, giftImage);
			// Signals the loading state in run, which switches to play once the bar is also full.
			canvas.started = true;//开始
			if (levelIndex == 1)
				Slider.offsetY = 110;
			else
				Slider.offsetY = 0;
		}

		/**
		 * Reads the map grid from /<level>.c, and an overlay grid when levelInfo[5] is 2. Then it
		 * loads the toolbar and menu images, tools, tile images and slider, builds the TileLayer,
		 * and places the ducks at the start point.
		 */
		public void loadLevel(int mapId, int level, ResourceLoader loader, int levelInfo[],
		                      int toolData[][], int leverData[], int doorData[][], int doorPositions[][],
		                      int giftData[], int wallData[][], int surfaceData[][], int platformData[],
		                      int moreData[][], Image doorImage, Image giftImage) {
			int mapdata[][] = null, overlayData[][] = null;
			mapdata = loader.get2D(1, "/" + level + ".c");
			if (levelInfo[5] == 2) {
				overlayData = loader.get2D(2, "/map" + level + "data.c");
			}
			canvas.sleep(100);
			Image toolImages[] = new Image[9];
			loader.loadImages(toolImages, "/show.c", 0, 9);
			// From show.c: frames 0–1 go to the TileLayer, 2 is the tool marker, 3 is the toolbar
			// strip, 4 and 5 are the win and lose headers, and 6 to 8 are menu items; frames 6 and
			// 7 are shared by both menus.
			canvas.markerImage = toolImages[2];
			canvas.topTileImage = toolImages[3];
			canvas.winMenuImages = new Image[4];
			canvas.winMenuImages[0] = toolImages[4];
			canvas.winMenuImages[1] = toolImages[8];
			canvas.winMenuImages[2] = toolImages[6];
			canvas.winMenuImages[3] = toolImages[7];
			canvas.loseMenuImages = new Image[3];
			canvas.loseMenuImages[0] = toolImages[5];
			canvas.loseMenuImages[1] = toolImages[6];
			canvas.loseMenuImages[2] = toolImages[7];
			canvas.sleep(100);
			// Five toolbar slots at y 18, so no level may have more than five tools, gift
			// included.
			canvas.toolPositions = new int[][]{{11, 18}, {32, 18}, {56, 18}, {76, 18}, {100, 18}};
			// The win header is at (79, 117) and items 1 to 3 at y 173, 199 and 223 (69+34+70,
			// 95+34+70, 119+34+70). The lose menu reuses the first three positions.
			canvas.winMenuPositions = new int[][]{{79, 83 + 34}, {97, 69 + 34 + 70}, {97, 95 + 34 + 70}, {97, 119 + 34 + 70}};
			canvas.loseMenuPositions = new int[][]{{79, 83 + 34}, {97, 69 + 34 + 70}, {97, 95 + 34 + 70}};
			canvas.propertyImages = new Image[39];
			loader.loadImages(canvas.propertyImages, "/property.c", 0, 39);
			// 有礼物的关卡多留一个位置
			if (giftData != null)
				canvas.tools = new Tool[canvas.toolCount + 1];
			else
				canvas.tools = new Tool[canvas.toolCount];

			canvas.sleep(100);
			for (int i = 0; i < canvas.toolCount; i++) {
				canvas.sleep(100);
				canvas.tools[i] = new Tool((byte) toolData[i][0], (byte) toolData[i][1],
						canvas.toolPositions[i][0], canvas.toolPositions[i][1], canvas.propertyImages);
			}


			canvas.sleep(100);
			// levelInfo[4] sets the tile frame count, for example 59 on level 1 and 34 on levels
			// 6, 7 and 10.
			Image tileImages[] = new Image[levelInfo[4]];
			loader.loadImages(tileImages, "/map" + mapId + ".c", 0, tileImages.length);

			// Only levels with platformData get a slider. Its cells come from the same
			// map<level>data.c file, read with levelInfo[6].
			if (platformData != null) {
				int[][] platformCells = loader.get2D(levelInfo[6], "/map" + level + "data.c");
				canvas.slider = new Slider(tileImages, platformCells, canvas.leverImages, platformData, leverData);
			}
			canvas.map = new TileLayer(tileImages, toolImages[0], toolImages[1], doorImage, tileImages, canvas.leverImages, giftImage, doorData, doorPositions, giftData, wallData, levelInfo, surfaceData, leverData, platformData, mapdata, overlayData);
			// The camera starts at the top-left; the preview or follow logic moves it from there.
			canvas.map.offsetX = 0;
			canvas.map.offsetY = 0;
			canvas.sleep(100);
			Image playerImages[] = new Image[54];
			loader.loadImages(playerImages, "/duck.c", 0, 54);
			// The five ducks are built once and reset in place on later loads, each at the start x
			// + 2 and y on the map's first surface. The images loaded here are passed only to new
			// ducks.
			if (canvas.ducks == null) {
				canvas.ducks = new PlayerSprite[5];
				for (int i = 0; i < canvas.ducks.length; i++) {
					canvas.sleep(100);
					canvas.ducks[i] = new PlayerSprite(playerImages);
					canvas.ducks[i].reset(levelInfo[0] + 2, levelInfo[1], canvas.map.surfaces[0]);
				}
			} else {
				for (int i = 0; i < canvas.ducks.length; i++) {
					canvas.sleep(100);
					canvas.ducks[i].reset(levelInfo[0] + 2, levelInfo[1], canvas.map.surfaces[0]);
				}
			}
		}

	}

}
