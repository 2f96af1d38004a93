// Stand-in for the ad SDK's video player: it plays nothing and keeps whether it should play.
package app.fuelprice;

public final class AdPlayer {
    public boolean playWhenReady;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }
}
