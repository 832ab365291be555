// Stand-in for the game engine that runs the engine games (u3d, own): shows which game it was handed; back closes it.
package engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class GameEngineActivity extends Activity {
    public static final String EXTRA_CODE = "game_code";
    public static final String EXTRA_TITLE = "game_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setGravity(Gravity.CENTER);
        game.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_CODE));
        setContentView(game);
    }
}
