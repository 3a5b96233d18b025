/*
 * Switches the player's video view to a new stream URL. doInBackground stops the current playback
 * on the worker thread and passes the first argument on. onPostExecute then runs on the UI thread
 * and chooses the path by URL form: rtmp with options, pplive rewritten to a local HTTP playlist,
 * or a plain path with an optional appended timestamp and sign.
 */
package org.braberix.ui;

import android.os.AsyncTask;

import renratec.xiaolong.dedaima.wogaisi;

final class PlayUrlTask extends AsyncTask {

    final VideoPlayerWrapper owner;

    PlayUrlTask(VideoPlayerWrapper owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object... url) {
        // Only element 0 is used, so callers must pass at least one URL string.
        String[] player_urls = (String[]) url;
        this.owner.videoView.stopPlayback();

        return player_urls[0];
    }

    @Override
    protected final void onPostExecute(Object result) {
        String player_url = (String) result;

        if(player_url.startsWith("rtmp")) {

            // "url key=value key=value ..." becomes rtmp_<key> options
            String[] tmp_playurls = player_url.split(" ");
            // Room for 10 options, and opt_index counts how many were filled.
            String[] opt_name = new String[10];
            String[] opt_value = new String[10];
            byte opt_index = 0;

            if(tmp_playurls != null && tmp_playurls.length > 0) {

                if(tmp_playurls.length == 1) {
                    this.owner.videoView.setVideoPath(tmp_playurls[0]);

                } else {

                    for(String tmp_playurl : tmp_playurls) {

                        final int index = tmp_playurl.indexOf("=");
                        if(index >= 0) {
                            opt_name[opt_index] = "rtmp_"+tmp_playurl.substring(0, index).toLowerCase();
                            player_url = tmp_playurl.substring(index+1);
                            if(opt_name[opt_index].equals("rtmp_live"))
                                player_url = "-1";
                            opt_value[opt_index] = player_url;
                            opt_index++;
                        }
                    }

                    this.owner.videoView.setVideoPathWithOptions(tmp_playurls[0], opt_name, opt_value, opt_index);
                }
            }

        } else if(player_url.startsWith("pplive://")) {

            final int index = player_url.indexOf('/', 9);
            if(index != -1 && (index + 1) < player_url.length()) {

                player_url = String.format(
                    "http://localhost:9806/record.m3u8?type=%s&playlink=%s",
                    player_url.substring(9, index),
                    player_url.substring(index+1, player_url.length())
                );

                this.owner.videoView.setVideoPath(player_url);
            }

        } else {

            // The marker is removed and replaced by nwtime, the current Unix time in seconds, and
            // sign, the result of wogaisi.getG2 for that same time string.
            if(player_url.endsWith("&pwd=longtv")) {

                final long now_time = System.currentTimeMillis()/1000;
                final String g2 = wogaisi.getG2(String.valueOf(now_time));
                player_url = player_url.replace("&pwd=longtv", "");
                player_url += "&nwtime="+now_time+"&sign="+g2;
            }

            this.owner.videoView.setVideoPath(player_url);
        }
    }
}
