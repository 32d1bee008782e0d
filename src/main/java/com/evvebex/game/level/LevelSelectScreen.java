/*
 * Builds a horizontally paged level picker. setupContent makes one strip wide enough for all pages
 * and places up to twelve level buttons on each page along a snaking three-column path, with page
 * dots along the bottom. A transparent full-screen actor above the scroll pane takes the touches
 * and scrolls the pane by hand in touchDragged. After the finger lifts, act snaps the pane to a
 * whole page. After the initial setup, setPage is where currentPage changes, the dot images swap
 * and the scroll position moves, for dot clicks and for snapping alike.
 */
package com.evvebex.game.level;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.game.util.LabelFactory;
import per.sunmes.game.actor.AdScene;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * Level select screen with page flipper
 */
public final class LevelSelectScreen extends AdScene {
    
    /**
     * Scrolls only horizontally and is moved from code; its own flick scrolling is switched off in
     * setupContent.
     */
    ScrollPane scrollPane;
    Group pageGroup;
    /**
     * Invisible screen-sized actor that receives the touches and becomes the stage scroll focus on
     * each press.
     */
    Actor scrollFocusActor;
    
    /**
     * touchStartX is the x of the press; dragDelta is the release x minus touchStartX, so it is
     * negative for a leftward drag, and act reads it to pick a page.
     */
    float touchStartX;
    float dragDelta;
    /**
     * True between press and release; it refuses a second pointer and keeps act from snapping
     * while a drag is still under way.
     */
    boolean touching;
    int currentPage = 0;
    
    /**
     * Set by every drag event and cleared by act once it has snapped.
     */
    boolean needsPageUpdate = false;
    
    @Override
    public final void setupContent() {
        adsEnabled = false;
        
        // background
        Image background = TextureUtil.createImage("xpic/xuanguan-beijing.jpg");
        addActor(background);
        TextureUtil.fillStage(background);
        
        // Setup page group
        pageGroup = TextureUtil.createGroup();
        pageGroup.setSize(getWidth(), getHeight());
        
        // scroll pane
        scrollPane = new ScrollPane(pageGroup);
        addActor(scrollPane);
        scrollPane.setSize(getWidth(), getHeight());
        // The first argument false keeps x scrolling enabled; the second true blocks vertical
        // scrolling.
        scrollPane.setScrollingDisabled(false, true);
        // With flicking off, the scroll position only follows touchDragged and the snapping in
        // act.
        scrollPane.setFlickScroll(false);
        
        // scroll focus actor
        scrollFocusActor = new Actor();
        scrollFocusActor.setSize(getWidth(), getHeight());
        // Added after the scroll pane, so it sits on top and the pane never gets touches directly;
        // the back button and page dots are added later and stay above it.
        addActor(scrollFocusActor);
        scrollFocusActor.addListener(touchListener);
        
        // back button
        {
            Image back = TextureUtil.createImage("dialog/fanhui-anniu.png");
            addActor(back);
            back.setPosition(20, getHeight()-20, Align.topLeft);
            
            back.addListener(new ClickHandler(new Listener() {
                @Override
                public final void onEvent(Object o) {
                    onBackPressed();
                }
            }));
        }

        // create pages
        {
            // how many levels and pages?
            int levelCount = countLevels();
            // Rounds up: 30 levels gives 2 full pages plus 1 partial page, so 3; 24 levels gives
            // exactly 2.
            pageCount = (levelCount / LEVELS_PER_PAGE) +
                    ((levelCount % LEVELS_PER_PAGE != 0) ? 1 : 0);
            
            pageDots = new Image[pageCount];
            // Pages sit side by side, with page i starting at x = i * screen width.
            pageGroup.setWidth(pageCount * getWidth());
        }
        
        // layout
        scrollPane.layout();
        
        int level = 0;
        
        for (int i=0; i<pageCount; i++) {
            // setup page
            float pageX = i * getWidth();
            
            // draw the top banner
            Image topBanner = TextureUtil.createImage("xpic/xuanguan-di.png");
            pageGroup.addActor(topBanner);
            topBanner.setPosition(getWidth()/2 + pageX, getHeight()-70, Align.top);
            
            // draw level selector
            Group pageLevelsGroup = TextureUtil.createGroup();
            pageLevelsGroup.setSize(getWidth(), 550);
            pageGroup.addActor(pageLevelsGroup);
            // Centred on its own page, with its bottom edge 160 above the banner's bottom.
            pageLevelsGroup.setPosition(pageX + getWidth()/2,
                    topBanner.getY()+160, Align.bottom);
            
            // populate level selector
            {
                // iterator start at current level
                level = i * LEVELS_PER_PAGE + 1;
                // count is the number of selectors on this page minus one, and the loop runs count
                // + 1 times. With 30 levels the third page starts at level 25; min(12, 6) = 6, so
                // count = 5 and levels 25 to 30 are drawn.
                int count = Math.min(LEVELS_PER_PAGE,
                        countLevels() - level + 1) - 1;
                
                // initial selector position and size
                float rowStep = pageLevelsGroup.getHeight()/3;
                // Starts at the top row and left column. Columns are 192.5 apart around the
                // centre, and rowStep = 550/3 gives four rows from y 550 down to 0.
                float baseX = pageLevelsGroup.getWidth()/2 - 192.5f, baseY = pageLevelsGroup.getHeight();
                // Index of the selector on this page, 0 to 11. Each pathXY pair moves from one
                // position to the next, so 11 pairs serve 12 positions: a row left to right, a
                // step down, a row right to left, and so on.
                int positionSelector = 0;
                
                // offsets (x, y) from each selector to the next one, forming a zigzag path
                float [] pathXY = new float [] {
                        192.5f,   0,
                        192.5f,   0,
                          0,   -rowStep,
                        -192.5f,     0,
                        -192.5f,     0,
                        0, -rowStep,
                        192.5f,  0,
                        192.5f,  0,
                        0, -rowStep,
                        -192.5f, 0,
                        -192.5f,    0,
                };
                
                while (count >= 0) {
                    // The first selector has no predecessor, so no line is drawn for it.
                    if (positionSelector > 0) {
                        // draw line connecting selectors, init as horizontal
                        Image line = TextureUtil.createImage("dialog/xiantiao.png");
                        pageLevelsGroup.addActor(line);
                        // baseX and baseY have already moved to this selector, so the line starts
                        // here and must reach back to the previous one.
                        line.setPosition(baseX, baseY, Align.left);
                        line.setOrigin(Align.left);
                        // Z index 0 puts the line behind the selectors and labels already in the
                        // group.
                        line.setZIndex(0);
    
                        // Index positionSelector - 1 picks the step that led to this selector.
                        float diffX = pathXY[(positionSelector-1)*2];
                        float diffY = pathXY[(positionSelector-1)*2 + 1];
    
                        if (diffX == 0) {
                            // vertical line
                            line.setWidth(Math.abs(diffY));
                            // Rotated 90 degrees counterclockwise about its left end, the line
                            // points up. The step down had a negative diffY, so the line reaches
                            // the selector above.
                            line.setRotation(90);
                        } else {
                            // horizontal line, need flipping?
                            line.setWidth(Math.abs(diffX));
                            if (diffX > 0) {
                                // After a step right the previous selector lies to the left, so
                                // scale -1 about the left-centre origin makes the line extend
                                // leftward. After a step left the unflipped line already points
                                // back.
                                line.setScale(-1);
                            }
                        }
                    }
                    
                    // Draw the actual selector
                    Image selector = TextureUtil.createImage("dialog/guanka-anniu.png");
                    selector.setPosition(baseX, baseY, Align.center);
                    pageLevelsGroup.addActor(selector);
                    
                    // Check if it's unlocked
                    boolean unlockable = (level == 1 || GameHelper.Util.getStars(level-1) > 0);
                    
                    // modify selector to show status
                    if (unlockable) {
                        // show digit on level selector with number
                        Label label = LabelFactory.createDigitLabelA(String.valueOf(level));
                        pageLevelsGroup.addActor(label);
                        label.setAlignment(Align.center);
                        TextureUtil.centerOn(label, selector);
                        label.moveBy(-3,3);
                        // The user object both carries the level number and marks the selector as
                        // a target for the press forwarding in touchDown.
                        selector.setUserObject(level);
                        
                        selector.addListener(new ClickHandler(new Listener() {
                            @Override
                            public final void onEvent(Object o) {
                                // Reads the level from the clicked actor instead of the loop
                                // variable, which keeps changing and is not final.
                                Integer level = (Integer)(((Actor)o).getUserObject());
                                selectLevel(level);
                            }
                        }));
                    } else {
                        // show a 'locked' icon on the selector
                        selector.setDrawable(TextureUtil.getDrawable("dialog/guanka-weijiesuo.png"));
                    }
    
                    // next level
                    level++;
                    count--;
                    
                    // update selector position
                    if (positionSelector < LEVELS_PER_PAGE - 1) {
                        // Skipped after the twelfth position because pathXY holds 11 pairs;
                        // position 11 would read index 22, past the end. LEVELS_PER_PAGE and this
                        // table have to change together.
                        baseX += pathXY[positionSelector*2];
                        baseY += pathXY[positionSelector*2 + 1];
                    }
                    
                    positionSelector++;
                }
            }
        }
        
        //// Draw page dots
        
        // load drawables
        selectedDot = TextureUtil.getDrawable("dialog/fanyeqiu2.png");
        unselectedDot = TextureUtil.getDrawable("dialog/fanyeqiu1.png");
        
        // setup parameters
        float centerDotDistance = 500;
        float startDotX = getWidth()/2 - centerDotDistance/2;
        // Splits the 500 span into pageCount + 1 gaps, so the dots sit inside it. With 3 pages the
        // gap is 125 and the dots fall at centre - 125, centre and centre + 125.
        float dotGap = centerDotDistance / (pageCount + 1);
        
        // draw them
        for (int i=0; i<pageCount; i++) {
            Image dot = new Image(unselectedDot);
            addActor(dot);
            pageDots[i] = dot;
            dot.setPosition(startDotX + dotGap*(i+1), 60, Align.bottom);
            // The page index is stored here and read back by the click handler.
            dot.setUserObject(i);
            dot.addListener(new ClickHandler(new Listener() {
                @Override
                public final void onEvent(Object o) {
                    Actor a = (Actor)o;
                    setPage((Integer)(a.getUserObject()), true);
                }
            }));
        }
        
        // Scrolling starts at x 0, which is page 0.
        pageDots[0].setDrawable(selectedDot);
        currentPage = 0;
        
        // music
        SoundManager.playMusic("sound/gamebg.mp3");
    }
    
    // slide
    @Override
    public final void act(float delta) {
        super.act(delta);
        
        if (needsPageUpdate && !touching) {
            // Snap to the nearest page. A drag longer than a sixth of the screen that has not
            // reached another page moves one page in the drag direction; setPage clamps the
            // result to the valid range.
            int toPage = Math.round(scrollPane.getScrollX() / getWidth());
            if (toPage == currentPage && Math.abs(dragDelta) > getWidth()/6) {
                if (dragDelta < 0) toPage++; else toPage--;
            }
            
            System.out.println("UpdateToPage:" + toPage + " // " + currentPage);
            
            // update page
            if (currentPage != toPage) {
                setPage(toPage, true);
            } else {
                // A short drag is undone by restoring the exact offset of the current page.
                scrollPane.setScrollX(currentPage*getWidth());
            }
            
            // done
            needsPageUpdate = false;
        }
    }
    
    //// Flipping
    
    private InputListener touchListener = new InputListener() {
        @Override
        public final boolean touchDown(InputEvent event, final float x, float y, int pointer, int button) {
            // A second pointer is refused with false while one is down, so it gets no drag or
            // release events.
            if (touching) return false; else touching = true;
            
            touchStartX = x;
            
            getStage().setScrollFocus(scrollFocusActor);
            
            // see if found user data
            Actor hit = pageGroup.hit(currentPage*getWidth() + x, y, true);
            if (hit.getUserObject() != null) {
                // Only actors with a user object, meaning unlocked selectors, get the press;
                // lines, labels, banners and locked selectors do not.
                hit.fire(event);
            }
            
            return true;
        }
        
        @Override
        public final void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Moving the finger left lowers x and raises scrollX. On page 1 with width 800,
            // pressing at 600 and dragging to 400 gives 800 + 200 = 1000, which shows part of page
            // 2.
            scrollPane.setScrollX(currentPage*getWidth() + (touchStartX - x));

            needsPageUpdate = true;
        }
        
        @Override
        public final void touchUp(InputEvent event, final float x, float y, int pointer, int button) {
            pageGroup.fire(event);
            touching = false;
            // Measured from the press, not from the last drag position; act only uses its sign and
            // size.
            dragDelta = x - touchStartX;
        }
    };

    //// Utilities
    
    private static int countLevels() {
        // The number of LevelTarget records held by DataManager; it is queried again for every
        // page during setup.
        return DataManager.getAll(LevelTarget.class).size();
    }
    
    //// References
    
    // back to home action
    @Override
    protected final boolean onBackPressed() {
        ScreenManager.changeScreen(new StartScreen());
        return false;
    }
    
    //// Select level
    
    protected static void selectLevel(int level) {
        // Stores the level in the static LevelStats.currentLevel field and then switches to a new
        // LevelScreen; no value is passed to its constructor.
        LevelStats.currentLevel = level;
        ScreenManager.changeScreen(new LevelScreen());
    }

    //// Params
    private static final int LEVELS_PER_PAGE = 12;
    
    // page state
    private int pageCount;
    private Image [] pageDots;
    private Drawable selectedDot, unselectedDot;
    
    /**
     * Clamps out-of-range pages: -1 becomes 0, and 5 with 3 pages becomes 2. When the clamped page
     * equals the current one nothing changes, and act's else branch does the re-snap.
     */
    public final void setPage(int page, boolean animate) {
        if (page < 0) page = 0;
        if (page >= pageCount) page = pageCount-1;
        
        if (currentPage != page) {
            // identify the dot that changes state, and update
            pageDots[currentPage].setDrawable(unselectedDot);
            currentPage = page;
            pageDots[currentPage].setDrawable(selectedDot);
            
            scrollPane.setScrollX(page*getWidth());
        }
    }
}
