// Stand-in for the ad SDK's holder of a video ad's player.
package app.fuelprice;

public final class PlayerHolder {
    public final AdPlayer player;

    public PlayerHolder(AdPlayer player) {
        this.player = player;
    }
}
