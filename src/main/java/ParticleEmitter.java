import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Each particle sits in either pool or live; the pool is filled once here and no particles are
 * created later.
 */
public class ParticleEmitter {
    int originX, originY;
    boolean active;
    int gravityX, gravityY;
    Vector live = new Vector(), pool = new Vector();
    int maxLife;     // maximum life of particles

    public ParticleEmitter(int poolSize, int gx, int gy) {
        gravityX = gx;
        gravityY = gy;
        for(int i = 0; i < poolSize; i++){
            Particle p= new Particle();
            pool.addElement(p);
        }
    }
    public class Particle {
        int x, y, vx, vy, color;
        int life;

        public boolean step(){
            vx += gravityX;
            vy += gravityY;
            x += vx;
            y += vy;
            // A particle given life L returns false on its (L+1)th step.
            life --;
            if (life < 0) return false;
            else return true;
        }

        public void draw(Graphics g){
            g.setColor(color);
            // Coordinates are relative to the origin, so setOrigin moves every live particle at
            // once.
            g.fillRect(x + originX, y + originY, 1, 1);
        }
    }

    public void update(){
        if (!active && live.size() <= 0) return;        // nothing to update so exit
        for(int i = 0; i < live.size(); i++){
            Particle p = (Particle)live.elementAt(i);
            if (!p.step()){             // declared dead
                pool.addElement(p);
                live.removeElement(p);
                // Removal shifts later elements down; stepping i back keeps the next particle from
                // being skipped.
                i--;
            }
        }
        if(active){
            // Takes from the front of the pool; when it is empty, new particles wait until others
            // die.
            for(int i = 0; i < 10 && pool.size() > 0; i++){             // up to 10 new particles per update
                Particle p = (Particle)pool.elementAt(0);
                p.x = 0;
                p.y = 0;
                p.color = GfxUtil.interpolateColor(0x00FF00, 0xFFFF00, GfxUtil.randomRange(0, 50), 50);
                // Example: maxLife 20 gives lives from 10 to 20.
                p.life = GfxUtil.randomRange(maxLife / 2, maxLife);
                p.vx = GfxUtil.randomRange(-5, 5);
                // vy lies in [-sqrt(25 - vx^2), 0], so the particle moves upwards within a radius of 5
                p.vy = GfxUtil.randomRange(-GfxUtil.sqrt(25 - p.vx * p.vx), 0);
                live.addElement(p);
                pool.removeElement(p);              // once it is attached to live it should always be removed from the pool
            }
        }
    }

    public void draw(Graphics g){
        if (!active && live.size() <= 0) return;
        for(int i = 0; i < live.size(); i++) ((Particle)live.elementAt(i)).draw(g);
    }

    /**
     * Stores the origin and maxLife that later updates use for new particles.
     */
    public void emit(int originX, int originY, int maxLife){
        active = true;
        this.originX = originX;
        this.originY = originY;
        this.maxLife = maxLife;
        for(int i = 0; i < pool.size(); i++){
            Particle p = (Particle)pool.elementAt(i);
            p.x = 0;
            p.y = 0;
            p.color = GfxUtil.interpolateColor(0x00FF00, 0xFFFF00, GfxUtil.randomRange(0, 50), 50);
            p.life = GfxUtil.randomRange(maxLife / 2, maxLife);
            p.vx = GfxUtil.randomRange(-5, 5);
            // vy lies in [-sqrt(25 - vx^2), 0], so the particle moves upwards within a radius of 5
            p.vy = GfxUtil.randomRange(-GfxUtil.sqrt(25 - p.vx * p.vx), 0);
        }

    }

    public void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }
}
