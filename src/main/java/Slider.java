/*
 * Moves a tile-drawn platform and whatever rests on it. attach must run first: it sets moving and
 * collects objects standing exactly on the platform's top surface. Each move call then shifts the
 * origin by the velocity, carries the collected objects and keeps the matching surface and wall
 * rows of the TileLayer in step. On passing a bound it clamps there, writes the snapshot
 * coordinates back into the surface row and clears moving. draw renders the platform's own TileMap
 * at origin plus camera offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Slider {
    /**
     * Static, so one value is added to the vertical draw offset of every Slider instance.
     */
    static int offsetY;
    int leverX, leverY;
    Image[] images;
    int progress;
    int length;//碰撞检测块的长度
    Vector items;//碰撞对象数组
    Position lastItem;
    int velocityX, velocityY;//x,y移动方向
    boolean moving, attached, firstMove = true;
    int originX, originY, boundX, boundY;//boundx,boundy为移动停止坐标
    int startX, startY;
    TileMap tileMap;//地图场景
    int sweep;
    PlayerSprite grip;
    int[] snapshot = new int[] {0, 0, 0, 0};
    int[] lineIndexes = new int[] {0, 0};

    /**
     * platform must hold at least 13 values: surface start x and y relative to the origin, stop x
     * and y, per-step velocity x and y, surface length, the surface and wall row indexes (a wall
     * index of -1 means no wall row), then four surface coordinates written back when a bound is
     * reached; lever holds the lever x and y.
     */
    public Slider(Image[] tiles, int[][] cells, Image[] leverImages, int[] platform, int[] lever) {
        images = leverImages;
        // Tiles are 16x16 pixels and the map is clipped to a 240x320 view.
        tileMap = new TileMap(cells, tiles, 16, 16, 240, 320);

        originX = 0;//定位位置；
        originY = 0;
        //碰撞定位、流沙边界
        startX = platform[0];
        startY = platform[1];
        boundX = platform[2];
        boundY = platform[3];
        //流沙速度判定
        velocityX = platform[4];
        velocityY = platform[5];
        length = platform[6];
        lineIndexes[0] = platform[7];//surfaces索引
        lineIndexes[1] = platform[8];//walls索引
        snapshot[0] = platform[9];//碰撞检测的x前段
        snapshot[1] = platform[10];//碰撞检测的y前段
        snapshot[2] = platform[11];//碰撞检测的x后段
        snapshot[3] = platform[12];//碰撞检测的y后段

        items = new Vector();//碰撞对象数组
        leverX = lever[0];//拉杆x坐标
        leverY = lever[1];//拉杆y坐标
        firstMove = true;
    }

    public void draw(Graphics g, int offX, int offY) {
        tileMap.setOffset(originX + offX, originY + offY + offsetY);
        tileMap.draw(g);
    }

    /**
     * Objects are picked only when posY equals the surface y exactly and posX lies strictly inside
     * the surface: with origin 0, startX 40 and length 32, x 41 to 71 qualify. b must not be null,
     * a may be; items is appended to here, not cleared.
     */
    public void attach(PlayerSprite in, Tool[] b, Actor a) {
        grip = in;
        progress = 1;
        moving = true;
        attached = true;

        if (in.posY == originY + startY && in.posX < originX + startX + length && in.posX > originX + startX) {
            items.addElement(in);
        }
        for (int i = 0; i < b.length; i++) {
            if (b[i].posY == originY + startY && b[i].posX < originX + startX + length && b[i].posX > originX + startX) {
                items.addElement(b[i]);
            }
        }

        if (a != null) {
            if (a.posY == originY + startY && a.posX < originX + startX + length && a.posX > originX + startX) {
                items.addElement(a);
            }
        }

    }

    public void move(TileLayer tl) {
        System.out.println(moving);
        // Until attach sets moving, every call returns without touching any position.
        if (!moving)
        {
            return;//判断流沙否开始流动
        }

        originX += velocityX;
        originY += velocityY;//流沙移动数值

        // Both surface endpoints get the new top y so the row stays flat, and the wall row follows
        // one pixel below; a purely horizontal move leaves these rows as they are.
        if (velocityY != 0) {
            tl.surfaces[lineIndexes[0]][1] = originY + startY;//更新 surfaces级碰撞检测y开始值
            tl.surfaces[lineIndexes[0]][3] = originY + startY;//更新surfaces碰撞检测结束y值
            if (lineIndexes[1] != -1) {
                tl.walls[lineIndexes[1]][1] = originY + startY + 1;//更新墙的y值
            }
        }

        // Applied on every moving step; while only y moves, velocityX is 0 and the value stays the
        // same.
        tl.levelInfo[2] += velocityX;//家随平台沿x轴移动

        // Carried objects are shifted in x by the velocity but snapped in y to the surface top, so
        // they stay exactly on it; lastItem ends as the last element, or keeps its earlier value
        // if items is empty.
        for (int i = 0; i < items.size(); i++) {//重新定位碰撞对象
            lastItem = (Position) items.elementAt(i);
            if (velocityX != 0) {
                lastItem.posX += velocityX;
            }
            if (velocityY != 0) {
                lastItem.posY = originY + startY;
            }
        }

        // The bound must be passed, not just reached: with origin 0, startX 40, boundX 100 and
        // velocityX 3 the surface x goes 43, ..., 100, then 103 > 100, so originX is clamped to 60
        // and the surface sits at 100. Only lastItem is put onto the bound. Either axis reaching
        // its bound clears moving, so the whole movement stops.
        if (velocityX > 0 && originX + startX > boundX || velocityX < 0 && originX + startX < boundX) {//判断x轴有否达到边界
            velocityX = 0;
            originX = boundX - startX;//原点坐标定位至边界坐标
            if (lastItem != null) {
                lastItem.posX = boundX;//最后一个碰撞对象更新x坐标
            }
            // The snapshot replaces all four surface coordinates, overriding the y values written
            // earlier in this call.
            tl.surfaces[lineIndexes[0]][0] = snapshot[0];//更新surfaces级碰撞检测区x值
            tl.surfaces[lineIndexes[0]][1] = snapshot[1];//更新surfaces级碰撞检测区y值
            tl.surfaces[lineIndexes[0]][2] = snapshot[2];
            tl.surfaces[lineIndexes[0]][3] = snapshot[3];
            moving = false;//停止移动

            firstMove = false;
        }

        // Same clamp for y; the wall keeps its one-pixel gap below the final top y.
        if (velocityY > 0 && originY + startY > boundY || velocityY < 0 && originY + startY < boundY) {
            velocityY = 0;

            originY = boundY - startY;
            if (lastItem != null) {
                lastItem.posY = boundY;
            }

            tl.surfaces[lineIndexes[0]][0] = snapshot[0];
            tl.surfaces[lineIndexes[0]][1] = snapshot[1];
            tl.surfaces[lineIndexes[0]][2] = snapshot[2];
            tl.surfaces[lineIndexes[0]][3] = snapshot[3];

            //墙移至边界
            if (lineIndexes[1] != -1) {
                tl.walls[lineIndexes[1]][1] = boundY + 1;
            }

            moving = false;

            firstMove = false;
        }
    }
}
