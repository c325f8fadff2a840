/*
 * Runs the game's front-end menus as a small state machine on screen: 0 after loadImages, 1 main
 * menu, 2 sound and vibrate options, 3 help, 4 about. Touch releases go through onPointerReleased
 * and keypad codes through handleKey; both set selected or subIndex and funnel into
 * activateSelected, which either switches menu screens through setScreen or writes fields on the
 * TennisCanvas to resume, start a new match, quit or open the store link. layoutMenu creates the
 * buttons, so it has to run before touches on screens 1 to 4 are handled. Option changes are
 * written to a record store as two booleans.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {
  TennisCanvas game;
  RecordStore recordStore;
  /**
   * Current menu screen; see the numbering used by setScreen and both input handlers.
   */
  int screen;
  int screenWidth;
  int screenHeight;

  Image logo;
  Image splash;
  Image aboutLogo;
  Image gameLogo;
  Image helpText;
  Image optionsTop;
  Image upArrow;
  Image downArrow;
  Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  /**
   * When true, the main menu includes the continue button as item 0 and uses 30 px row spacing
   * instead of 35.
   */
  boolean compact;
  boolean soundOn = true;
  boolean vibrateOn = true;
  Button continueButton;
  Button playButton;
  Button optionButton;
  Button helpButton;
  Button aboutButton;
  Button exitButton;
  Button soundOnButton;
  Button soundOffButton;
  Button vibrateOnButton;
  Button vibrateOffButton;
  Button helpPanel;
  Button homeButton;
  /**
   * Main-menu item: 0 continue, 1 play, 2 options, 3 help, 4 about, 5 exit, 6 store link; -1 means
   * none.
   */
  int selected;
  /**
   * Options row under keypad focus: 0 sound, 1 vibrate, -1 before the first up or down key.
   */
  byte subIndex;

  public MenuScreen(TennisCanvas game, DigitFont font) {
    this.selected = -1;
    this.subIndex = -1;
    this.game = game;
    // Screen size is copied once here, so later changes on the canvas are not seen by this layout.
    this.screenWidth = game.screenWidth;
    this.screenHeight = game.screenHeight;
  }

  /**
   * One try block covers every load, so a failure stops the loads that follow; screen becomes 0
   * either way.
   */
  public final void loadImages() {
    try {
      this.logo = Image.createImage("/res/menu/logo.png");
      this.splash = Image.createImage("/res/menu/splash.jpg");
      this.gameLogo = Image.createImage("/res/menu/gamelogo.png");
      this.aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
      this.optionsTop = Image.createImage("/res/menu/options_top.png");
      Image.createImage("/res/menu/Head-top.png");
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.screen = 0;
  }

  public final void layoutMenu() {
    // Falls back to a second background image only when the splash failed to load.
    if (this.splash == null) {
      try {
        this.splash = Image.createImage("/res/menu/menubg.jpg");
      } catch (Exception e) {
        ;
      }
    }

    // Buttons are built once, guarded by continueButton, so calling layoutMenu again only
    // repositions them.
    if (this.continueButton == null) {
      this.continueButton = new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
      this.playButton = new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
      this.optionButton = new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
      this.helpButton = new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
      this.aboutButton = new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
      this.exitButton = new Button(0, 0, "/res/menu/exit0.png", "/res/menu/exit1.png");
      // Shift binds looser than minus, so this is (screenWidth - 190) >> 1, centring a 190 px wide
      // control; at width 640 it is 225.
      this.soundOnButton = new Button(this.screenWidth - 190 >> 1, 120, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
      this.soundOffButton = new Button(this.screenWidth - 190 >> 1, 120, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
      this.vibrateOnButton = new Button(this.screenWidth - 266 >> 1, 170, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
      this.vibrateOffButton = new Button(this.screenWidth - 266 >> 1, 170, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
      this.homeButton = new Button(this.screenWidth - 35, 5, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
    }

    if (this.compact) {
      // Centres each button inside a 225 px column at the right edge: with screenWidth 640 and a
      // 150 px button, x is 415 + 37 = 452.
      this.continueButton.setPosition(this.screenWidth - 225 + (225 - this.continueButton.width >> 1), 54);
      this.playButton.setPosition(this.screenWidth - 225 + (225 - this.playButton.width >> 1), this.continueButton.y + 30);
      this.optionButton.setPosition(this.screenWidth - 225 + (225 - this.optionButton.width >> 1), this.playButton.y + 30);
      this.helpButton.setPosition(this.screenWidth - 225 + (225 - this.helpButton.width >> 1), this.optionButton.y + 30);
      this.aboutButton.setPosition(this.screenWidth - 225 + (225 - this.aboutButton.width >> 1), this.helpButton.y + 30);
      this.exitButton.setPosition(this.screenWidth - 225 + (225 - this.exitButton.width >> 1), this.aboutButton.y + 30);
    } else {
      // Outside compact mode continue is never positioned and the list starts with play at y 55.
      this.playButton.setPosition(this.screenWidth - 225 + (225 - this.playButton.width >> 1), 55);
      this.optionButton.setPosition(this.screenWidth - 225 + (225 - this.optionButton.width >> 1), this.playButton.y + 35);
      this.helpButton.setPosition(this.screenWidth - 225 + (225 - this.helpButton.width >> 1), this.optionButton.y + 35);
      this.aboutButton.setPosition(this.screenWidth - 225 + (225 - this.aboutButton.width >> 1), this.helpButton.y + 35);
      this.exitButton.setPosition(this.screenWidth - 225 + (225 - this.exitButton.width >> 1), this.aboutButton.y + 35);
    }

    this.screen = 1;
  }

  public final void setScreen(int newScreen) {
    switch (newScreen) {
      case 0:
        this.loadImages();
        break;
      case 1:
        this.layoutMenu();
        break;
      case 3:
        // The help panel is built once from the help image's width; its images are cleared so
        // paint uses the label path, and its colors are -1, so no fill is drawn.
        if (this.helpPanel == null) {
          try {
            this.helpText = Image.createImage("/res/menu/helpText.png");
            this.upArrow = Image.createImage("/res/menu/upArrow.png");
            this.downArrow = Image.createImage("/res/menu/downArrow.png");
            this.helpPanel = new Button(this.screenWidth - this.helpText.getWidth() >> 1, 80, this.helpText.getWidth(), 120, -1, -1);
            this.helpPanel.labelX = this.helpPanel.x;
            this.helpPanel.labelY = this.helpPanel.y;
            this.helpPanel.label = null;
            this.helpPanel.images = null;
          } catch (Exception e) {
            ;
          }
        }

        this.helpPanel.labelY = this.helpPanel.y;
        break;
      default:
    }

    this.screen = newScreen;
    this.game.showOverlay();
  }

  protected final void onPointerReleased(int x, int y) {
    boolean hit = false;
    // Screen 0 ignores touches entirely.
    switch (this.screen) {
      case 0:
        return;
      case 1:
        if (this.compact) {
          // Continue is tested only in compact mode; the else chain lets at most one button fire
          // per release.
          if (hit = this.continueButton.released(x, y)) {
            this.selected = 0;
            this.activateSelected();
          }
        }

        if (!hit) {
          if (this.playButton.released(x, y)) {
            this.selected = 1;
            this.activateSelected();
          } else {
            if (this.optionButton.released(x, y)) {
              this.selected = 2;
              this.activateSelected();
            } else {
              if (this.helpButton.released(x, y)) {
                this.selected = 3;
                this.activateSelected();
              } else {
                if (this.aboutButton.released(x, y)) {
                  this.selected = 4;
                  this.activateSelected();
                } else {
                  if (this.exitButton.released(x, y)) {
                    this.selected = 5;
                    this.activateSelected();
                  }
                }
              }
            }
          }
        }

        // Cleared after handling, so a touch never leaves a keypad selection behind.
        this.selected = -1;
        break;
      case 2:
        // Only the button matching the current setting is tested, so one release flips a setting
        // at most once.
        if (this.soundOn) {
          if (this.soundOnButton.released(x, y)) {
            this.soundOn = false;
          }
        } else if (this.soundOffButton.released(x, y)) {
          this.soundOn = true;
        }

        boolean vibrateHit;
        if (this.vibrateOn) {
          if (vibrateHit = this.vibrateOnButton.released(x, y)) {
            this.vibrateOn = false;
          }
        } else if (vibrateHit = this.vibrateOffButton.released(x, y)) {
          this.vibrateOn = true;
        }

        // Home is checked only when the vibrate toggle did not fire on this release.
        if (!vibrateHit) {
          if (this.homeButton != null) {
            if (this.homeButton.released(x, y)) {
              this.optionButton.state = 0;
              this.screen = 1;
            }
          }
        }

        // Settings are written on every release on this screen, including ones that hit nothing.
        this.saveSettings();
        this.selected = -1;
        break;
      case 3:
        if (this.homeButton != null) {
          hit = this.homeButton.released(x, y);
        }

        if (hit) {
          this.selected = -1;
          this.screen = 1;
        } else {
          // A release that misses home goes to the help panel, which only resets its state if it
          // was held.
          this.helpPanel.released(x, y);
        }
        break;
      case 4:
        if (this.homeButton != null) {
          hit = this.homeButton.released(x, y);
        }

        if (hit) {
          this.aboutButton.state = 0;
          this.screen = 1;
        }
    }

  }

  /**
   * Acts on selected; items 2 to 4 only switch menu screens, the rest change game state.
   */
  private void activateSelected() {
    switch (this.selected) {
      // Continue moves the home icon to the bottom-left and resets the frame counter without
      // clearing score or level.
      case 0:
        if (this.homeButton != null) {
          this.homeButton.setPosition(2, this.screenHeight - 32);
        }

        this.game.playSound(1);
        this.game.moveState = 7;
        this.game.screenState = 1;
        this.game.frameCounter = 0;
        break;
      case 1:
        if (this.homeButton != null) {
          this.homeButton.setPosition(1, this.screenHeight - 32);
        }

        // A new match zeroes both score fields and sets level 1 before resetLevel runs, then plays
        // sound 1 and calls setState(5).
        this.game.frameCounter = 0;
        this.game.score = 0;
        this.game.savedScore = 0;
        this.game.level = 1;
        this.game.resetLevel();
        this.game.playSound(1);
        this.game.setState(5);
        break;
      case 2:
        this.setScreen(2);
        break;
      case 3:
        this.setScreen(3);
        break;
      case 4:
        this.setScreen(4);
        break;
      case 5:
        // Exit only posts 7 as the pending key for the game to act on.
        this.game.pendingKey = 7;
        break;
      case 6:
        this.game.openStoreUrl();
    }

  }

  /**
   * The record holds two bytes, the sound flag then the vibrate flag, as writeBoolean writes one
   * byte each.
   */
  public final void saveSettings() {
    try {
      this.recordStore = RecordStore.openRecordStore("TennisSettings", true);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(60);
      DataOutputStream out;
      (out = new DataOutputStream(bytes)).writeBoolean(this.soundOn);
      out.writeBoolean(this.vibrateOn);
      out.flush();
      out.close();
      byte[] data = bytes.toByteArray();
      out.close();
      // Record 1 is overwritten when any record exists; otherwise the first addRecord creates it,
      // since a new store numbers its first record 1.
      if (this.recordStore.getNumRecords() > 0) {
        this.recordStore.setRecord(1, data, 0, data.length);
      } else {
        this.recordStore.addRecord(data, 0, data.length);
      }

      this.recordStore.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public final void handleKey(int key) {
    // Star or key code 6 does nothing but clear the pending key.
    if (key != 6 && key != Canvas.KEY_STAR) {
      // Pound or key code 7 acts as back: quits from the main menu after saving, otherwise returns
      // to the main menu.
      if (key != 7 && key != Canvas.KEY_POUND) {
        // Key 1 is ignored.
        if (key != Canvas.KEY_NUM1) {
          if (key == Canvas.KEY_NUM2) {
            switch (this.screen) {
              case 1:
                if (this.compact) {
                  // Compact up-wrap: adding 5 mod 6 steps back one, so 0 goes to 5 and the initial
                  // -1 goes to 4.
                  this.selected = (this.selected + 5) % 6;
                } else {
                  --this.selected;
                  // Values of 0 or below wrap to 5, so continue is skipped and -1 goes through -2
                  // to 5.
                  if (this.selected <= 0) {
                    this.selected = 5;
                  }
                }
                break;
              case 2:
                if (this.subIndex == 0) {
                  this.subIndex = 1;
                } else {
                  this.subIndex = 0;
                }
            }

            this.game.pendingKey = 0;
          } else if (key == Canvas.KEY_NUM8) {
            switch (this.screen) {
              case 1:
                if (this.compact) {
                  // From the initial -1 this gives 0, and 5 wraps to 0.
                  this.selected = (this.selected + 1) % 6;
                } else {
                  ++this.selected;
                  // From -1 this reaches 0 and is bumped to 1, keeping continue unreachable
                  // outside compact mode.
                  if (this.selected == 6 || this.selected == 0) {
                    this.selected = 1;
                  }
                }
                break;
              case 2:
                // With only two rows, up and down both just toggle, and -1 becomes 0.
                if (this.subIndex == 0) {
                  this.subIndex = 1;
                } else {
                  this.subIndex = 0;
                }
            }
          } else if (key == Canvas.KEY_NUM5) {
            switch (this.screen) {
              case 1:
                // Fires whatever is highlighted; with selected still -1 no case matches and
                // nothing happens.
                this.activateSelected();
                break;
              case 2:
                if (this.subIndex == 0) {
                  this.soundOn = !this.soundOn;
                } else {
                  this.vibrateOn = !this.vibrateOn;
                }

                this.saveSettings();
            }
          }
        }
      } else {
        switch (this.screen) {
          case 1:
            this.saveSettings();
            this.game.midlet.quit();
            break;
          case 2:
          case 3:
          case 4:
            this.screen = 1;
        }
      }
    } else {
      this.game.pendingKey = 0;
    }

    // Reached on every path, so each key is consumed once handled.
    this.game.pendingKey = 0;
  }
}
