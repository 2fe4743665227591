/*
 * Help screen that fills two containers with numbered step cards taken from string resources, and
 * opens a help video when the thumbnail is tapped. onCreate first sets up the toolbar. setup then
 * finds both containers and wires the thumbnail, and only after that does loadContent split each
 * resource into paragraphs. Each paragraph goes to addLine, which inflates a step view and appends
 * it to the matching container.
 */
package com.norrivan.smartextension.watchfaces.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivan.smartextension.watchfaces.R;
import com.norrivan.smartextension.watchfaces.ui.BaseActivity;

public class HelpActivity extends BaseActivity{
    private ViewGroup mInstructionsContainer;
    private TextView mHelpTextView;
    private ViewGroup mTroubleshootingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setup();
        loadContent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this activity, which returns to the screen below it on the back stack.
        finish();
        return true;
    }

    /**
     * Loads the text to the UI
     */
    private void loadContent() {
        // Setup instructions
        String[] contentLines = getString(R.string.large_text).split("\n\n");
        int i;
        // Paragraphs are separated by a blank line, and numbering starts at 1: a resource with
        // three paragraphs gives steps "1.", "2." and "3.".
        for (i = 0; i < contentLines.length; i++) {
            addLine(contentLines[i], i+1, mInstructionsContainer);
        }
        // Setup troubleshooting
        String[] troubleshootingContentLines = getString(R.string.troubleshooting_steps).split("\n\n");
        for (i = 0; i < troubleshootingContentLines.length; i++) {
            addLine(troubleshootingContentLines[i], i+1, mTroubleshootingContainer);
        }
    }

    private void addLine(String line, int index, ViewGroup container) {
        View itemView = getLayoutInflater().inflate(R.layout.item_instruction_step, container, false);
        TextView indexView = itemView.findViewById(R.id.text_index);
        TextView instructionView = itemView.findViewById(R.id.text_instruction);
        TextView instructionMoreView = itemView.findViewById(R.id.text_instruction_more);
        // Set the instruction index
        indexView.setText(Integer.toString(index) + ".");
        // Split text for instruction and more text
        String[] instructions = line.split("\n");
        // Only the first two lines of a paragraph are used. "A\nB\nC" shows "A" as the step and
        // "B" as the detail, and "C" is dropped; a one-line paragraph hides the detail view.
        instructionView.setText(instructions[0]);
        if (instructions.length > 1) {
            instructionMoreView.setText(instructions[1]);
        } else {
            instructionMoreView.setVisibility(View.GONE);
        }
        // If not first line, set top margin
        if (index != 1) {
            // Inflating with the container as root yields params of the container's type, so this
            // cast needs a LinearLayout container; step 1 keeps its margin, later steps get a
            // small top gap.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.spacing_small);
            itemView.setLayoutParams(layoutParams);
        }
        container.addView(itemView);
    }

    // Open the video help in YouTube app
    private void openVideo() {
        // ACTION_VIEW leaves it to the system to pick the app that handles the video link.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=yGT1m8WFqxg"));
        startActivity(viewIntent);
    }

    private void setup() {
        mInstructionsContainer = findViewById(R.id.instructions_container);
        mTroubleshootingContainer = findViewById(R.id.troubleshooting_container);
        findViewById(R.id.image_video_thumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideo();
            }
        });
    }
}
