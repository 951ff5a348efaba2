/*
 * Binds a list of DataBerita comment records to cards inflated from card_berita_komentar, showing
 * author, text, time, avatar and four counters. Like and dislike taps each run a chain of POST
 * requests through PostResponseAsyncTask, where each request starts only inside the previous one's
 * callback: a check first, then either a delete, or a second check that leads to an update or an
 * insert. Whether the reply contains "success" picks each branch. Reply, report and like-count
 * taps open detail activities with the comment id. The session email is read on every bind into a
 * field that all listeners share.
 */
package com.ic.koperasismartdesa247;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.genasync12.AsyncResponse;
import com.ic.genasync12.PostResponseAsyncTask;
import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class CustomAdapterBeritaKoperasi extends RecyclerView.Adapter<CustomAdapterBeritaKoperasi.ViewHolder> {

    /**
     * Tag for every Log.d call here, including the raw server replies logged at each step of the
     * like and dislike chains.
     */
    final String LOG = "CustomAdapter";

    /**
     * Caches the card's child views once per inflated card, so binding only sets text, images and
     * listeners without searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public TextView isi;
        public TextView waktu;
        public ImageView suka;
        public ImageView tidaksuka;
        public TextView balas;
        public TextView laporkan;
        public TextView jumlahsuka;
        public TextView jumlahtidaksuka;
        public TextView jumlahbalas;
        public TextView jumlahlaporkan;



        public ViewHolder(View itemView) {

            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            isi = (TextView) itemView.findViewById(R.id.isi);
            waktu = (TextView) itemView.findViewById(R.id.waktu);
            suka = (ImageView) itemView.findViewById(R.id.suka);
            tidaksuka = (ImageView) itemView.findViewById(R.id.tidaksuka);
            balas = (TextView) itemView.findViewById(R.id.balas);
            laporkan = (TextView) itemView.findViewById(R.id.laporkan);
            jumlahsuka = (TextView) itemView.findViewById(R.id.jumlahsuka);
            jumlahtidaksuka = (TextView) itemView.findViewById(R.id.jumlahtidaksuka);
            jumlahbalas = (TextView) itemView.findViewById(R.id.jumlahbalas);
            jumlahlaporkan = (TextView) itemView.findViewById(R.id.jumlahlaporkan);

        }
    }

    /**
     * Held by reference, not copied, so the item count and every position lookup follow whatever
     * the list holds when they run.
     */
    private List<DataBerita> my_data ;
    private Context context;
    /**
     * Reassigned on every bind instead of once in the constructor; only its email entry is read.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterBeritaKoperasi(Context context, List<DataBerita> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public CustomAdapterBeritaKoperasi.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_berita_komentar,parent,false);
        CustomAdapterBeritaKoperasi.ViewHolder viewHolder = new CustomAdapterBeritaKoperasi.ViewHolder(v);
        return viewHolder;
    }

    /**
     * One field for the whole adapter: each bind overwrites it, and every click listener reads it
     * when the click fires, not when it was bound.
     */
    String email;

    /**
     * Fills one card from my_data at the given position and attaches its listeners. The listeners
     * capture that position as a final int and look the item up again at click time and inside
     * every network callback.
     */
    @Override
    public void onBindViewHolder(final CustomAdapterBeritaKoperasi.ViewHolder holder, final int position) {

        // Falls back to an empty string when the session preferences have no email, and that value
        // is sent as txtUser.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        email = pref.getString("email", "");

        holder.name.setText(my_data.get(position).getNama().toString());

        holder.isi.setText(my_data.get(position).getIsi_berita_komentar().toString());

        holder.waktu.setText(my_data.get(position).getWaktu_berita_komentar().toString());

        // Picasso loads the avatar URL asynchronously into the ImageView, so the image may appear
        // after the text is set.
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);

        holder.suka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already liked: remove it; already disliked: switch to like; otherwise add a like
                HashMap<String, String> postData = new HashMap<String, String>();

                // The first check always sends status 1 on the like path, so its reply tells
                // whether a like from this user exists for this comment.
                postData.put("txtStatus", "1");
                postData.put("txtUser", email);
                postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // This is a substring match, so any reply text containing "success" counts
                        // as a hit and takes the delete branch.
                        if (s.contains("success")){

                            HashMap<String, String> postData = new HashMap<String, String>();

                            postData.put("txtStatus", "1");
                            postData.put("txtUser", email);
                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                            // The mobile key is added only to requests that change data (delete,
                            // update, insert), never to the check requests.
                            postData.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")){
                                        Toast.makeText(context, "Berhasil, Hapus Suka", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(context, KoperasiMenu2Activity.class);
                                        context.startActivity(intent);
                                    }else{
                                        Toast.makeText(context, "Gagal, Hapus Suka", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // The delete request reuses status 1, the same status the first check
                            // found.
                            task.execute("https://api.example/ic/smartvillage-android/smartdesa/delete_komentar_sukatidaksuka_koperasi.php");
                        }else {
                            // Reached when the first check fails, so the same comment is checked
                            // again with the opposite status.
                            HashMap<String, String> postData = new HashMap<String, String>();

                            postData.put("txtStatus", "2");
                            postData.put("txtUser", email);
                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    // A hit here means the other reaction exists. For example, a
                                    // like tap whose first check lacks "success" but whose second
                                    // contains it sends three requests: check with status 1, check
                                    // with status 2, then update_komentar_suka with status 2.
                                    if (s.contains("success")){

                                        HashMap<String, String> postData = new HashMap<String, String>();

                                        // The update sends status 2, the status just found, not
                                        // the status of the tapped button.
                                        postData.put("txtStatus", "2");
                                        postData.put("txtUser", email);
                                        postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil, Update Suka", Toast.LENGTH_SHORT).show();
                                                    // After any successful write the menu activity is
                                                    // started again. No counter on this card is changed
                                                    // locally; the counts come only from the bound data.
                                                    Intent intent = new Intent(context, KoperasiMenu2Activity.class);
                                                    context.startActivity(intent);
                                                }else{
                                                    Toast.makeText(context, "Gagal, Update Suka", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        task.execute("https://api.example/ic/smartvillage-android/smartdesa/update_komentar_suka_koperasi.php");
                                    }else{

                                        // Neither check found a match, so a new record is inserted
                                        // with status 1, the like status.
                                        HashMap<String, String> postData = new HashMap<String, String>();

                                        postData.put("txtStatus", "1");
                                        postData.put("txtUser", email);
                                        postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil, Ikut Suka", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(context, KoperasiMenu2Activity.class);
                                                    context.startActivity(intent);
                                                }else{
                                                    Toast.makeText(context, "Gagal, Ikut Suka", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        task.execute("https://api.example/ic/smartvillage-android/smartdesa/insert_komentar_sukatidaksuka_koperasi.php");
                                    }
                                }
                            });
                            // The second check of the like chain, sent with status 2; it starts
                            // only after the first check's reply has arrived.
                            task.execute("https://api.example/ic/smartvillage-android/smartdesa/cek_komentar_sukatidaksuka_koperasi.php");
                        }
                    }
                });
                // Starts the chain. Nothing is disabled while it runs, so repeated taps start
                // independent chains that run side by side.
                task.execute("https://api.example/ic/smartvillage-android/smartdesa/cek_komentar_sukatidaksuka_koperasi.php");
            }
        });

        // Mirrors the like chain with the statuses swapped: the checks send 2 then 1, the delete
        // sends 2, the update sends 1 and the insert sends 2.
        holder.tidaksuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already disliked: remove it; already liked: switch to dislike; otherwise add a dislike
                HashMap<String, String> postData = new HashMap<String, String>();

                postData.put("txtStatus", "2");
                postData.put("txtUser", email);
                postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // A reply containing "success" means the tapped reaction (status 2)
                        // already exists, so the chain goes straight to delete.
                        if (s.contains("success")){

                            HashMap<String, String> postData = new HashMap<String, String>();

                            postData.put("txtStatus", "2");
                            postData.put("txtUser", email);
                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                            postData.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")){
                                        Toast.makeText(context, "Berhasil, Hapus Tidak Suka", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(context, KoperasiMenu2Activity.class);
                                        context.startActivity(intent);
                                    }else{
                                        Toast.makeText(context, "Gagal, Hapus Tidak Suka", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Same delete endpoint as the like path; only txtStatus 2 separates
                            // the two requests.
                            task.execute("https://api.example/ic/smartvillage-android/smartdesa/delete_komentar_sukatidaksuka_koperasi.php");


                        }else {
                            HashMap<String, String> postData = new HashMap<String, String>();

                            // Second check with status 1, looking for the opposite reaction before
                            // deciding between update and insert.
                            postData.put("txtStatus", "1");
                            postData.put("txtUser", email);
                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                            PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if (s.contains("success")){

                                        HashMap<String, String> postData = new HashMap<String, String>();

                                        // As on the like path, the update carries the status just
                                        // found (1), and the endpoint is the dislike-specific
                                        // update script.
                                        postData.put("txtStatus", "1");
                                        postData.put("txtUser", email);
                                        postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil, Update Tidak Suka", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(context, KoperasiMenu2Activity.class);
                                                    context.startActivity(intent);
                                                }else{
                                                    Toast.makeText(context, "Gagal, Update Tidak Suka", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        });
                                        // Only this branch calls update_komentar_tidaksuka; the
                                        // like path calls its own update_komentar_suka.
                                        task.execute("https://api.example/ic/smartvillage-android/smartdesa/update_komentar_tidaksuka_koperasi.php");

                                    }else{

                                        HashMap<String, String> postData = new HashMap<String, String>();

                                        // Insert carries the dislike status 2 when neither check
                                        // matched.
                                        postData.put("txtStatus", "2");
                                        postData.put("txtUser", email);
                                        postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                        postData.put("mobile", "android");

                                        PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                            @Override
                                            public void processFinish(String s) {
                                                Log.d(LOG, s);
                                                if (s.contains("success")){
                                                    Toast.makeText(context, "Berhasil, Ikut Tidak Suka", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(context, KoperasiMenu2Activity.class);
                                                    context.startActivity(intent);
                                                }else{
                                                    Toast.makeText(context, "Gagal, Ikut Tidak Suka", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        // Both insert branches share one endpoint and differ only
                                        // by txtStatus.
                                        task.execute("https://api.example/ic/smartvillage-android/smartdesa/insert_komentar_sukatidaksuka_koperasi.php");
                                    }
                                }
                            });
                            task.execute("https://api.example/ic/smartvillage-android/smartdesa/cek_komentar_sukatidaksuka_koperasi.php");
                        }
                    }
                });
                // Dislike chain entry point; from here, up to three sequential requests may
                // follow.
                task.execute("https://api.example/ic/smartvillage-android/smartdesa/cek_komentar_sukatidaksuka_koperasi.php");
            }
        });

        // Opens the reply screen for this comment; the id extra is the only data passed.
        holder.balas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailBeritaKoperasiKomentarBActivity.class);
                intent.putExtra("id_berita_komentar", my_data.get(position).getId_berita_komentar());
                context.startActivity(intent);
            }
        });

        // Opens the report screen, passing the same id extra key as the reply screen.
        holder.laporkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailBeritaKoperasiKomentarLActivity.class);
                intent.putExtra("id_berita_komentar", my_data.get(position).getId_berita_komentar());
                context.startActivity(intent);
            }
        });

        // Only the like counter is tappable; the dislike, reply and report counters are
        // display-only.
        holder.jumlahsuka.setText(my_data.get(position).getJumlahsuka().toString());
        holder.jumlahsuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toast shows just before the screen for this comment's likes opens.
                Toast.makeText(context, "JUMLAH SUKA", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, DetailBeritaKoperasiKomentarSActivity.class);
                intent.putExtra("id_berita_komentar", my_data.get(position).getId_berita_komentar());
                context.startActivity(intent);
            }
        });

        // Counter values are shown as stored in the record, via toString, with no formatting or
        // parsing.
        holder.jumlahtidaksuka.setText(my_data.get(position).getJumlahtidaksuka().toString());

        holder.jumlahbalas.setText(my_data.get(position).getJumlahbalas().toString());

        holder.jumlahlaporkan.setText(my_data.get(position).getJumlahlaporkan().toString());

    }

    @Override
    public int getItemCount() {
        // Equals the current size of the shared list, so an empty list shows no cards and
        // onBindViewHolder is never called.
        return my_data.size();
    }
}
