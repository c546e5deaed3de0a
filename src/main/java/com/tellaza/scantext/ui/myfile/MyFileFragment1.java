/*
 * Shows every stored file record in a vertical list and handles opening, deleting and renaming
 * them. onCreateView inflates the view; onViewCreated loads all records through the DAO on a
 * worker thread, then posts back to the list view to build the adapter and its click listener on
 * the UI thread. Opening a record starts the recognition screen with the record attached. Delete
 * and rename each show a dialog, run the database write on a new thread and post the list update
 * back to the UI thread. The records list is shared by these callbacks and the adapter, which
 * holds the same list object.
 */
package com.tellaza.scantext.ui.myfile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellaza.scantext.R;
import com.tellaza.scantext.db.MyFile;
import com.tellaza.scantext.db.MyFileDao;
import com.tellaza.scantext.db.ScanDatabase;
import com.tellaza.scantext.ui.dialog.LoginOutDialog;
import com.tellaza.scantext.ui.dialog.ReNameDialog;
import com.tellaza.scantext.ui.recophoto.OnlineRecogActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFileFragment1 extends Fragment {

    /**
     * Replaced by the query result; the adapter built afterwards holds that new list, so removals
     * made here show up in it.
     */
    List<MyFile> list = new ArrayList<>();
    RecyclerView recyclerView;
    MyFileDao dao;
    MyFileAdapter adapter;
    LoginOutDialog tipDialog;
    ReNameDialog reNameDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.file_fragment, null);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("tag", "onViewCreated");

        // Kept for the query and the delete and rename worker threads below.
        dao = ScanDatabase.instance(getContext()).myFileDao();
        // The query runs on a worker thread. The adapter is built on the UI thread afterwards, so
        // adapter stays null until the first load finishes. The workers post to the list view,
        // which drops their posts once the screen is gone.
        new Thread() {
            @Override
            public void run() {
                // Runs on the worker thread; the result reaches the adapter only inside the post
                // below.
                list = dao.loadAllFile();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built here and not in onCreateView, so onResume sees a null adapter
                        // until the load completes and skips its refresh.
                        adapter = new MyFileAdapter(list);
                        recyclerView.setAdapter(adapter);
                        adapter.setListener(new MyFileAdapter.OnClickListener() {
                            @Override
                            public void onDetail(int pos) {
                                // The record travels as a Parcelable under the key myfile,
                                // alongside the isReco flag set to true.
                                Intent intent = new Intent(getActivity(), OnlineRecogActivity.class);
                                intent.putExtra("isReco", true);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("myfile", list.get(pos));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            @Override
                            public void onDelete(int pos) {
                                // The record is captured now; the worker deletes by its id and the
                                // later removal matches this object, not an index.
                                MyFile file = list.get(pos);
                                // A new dialog each time so the listener deletes the item that was clicked
                                tipDialog = new LoginOutDialog(getActivity(),
                                        getActivity().getString(R.string.confirm_delete),
                                        new LoginOutDialog.PickUpListener() {
                                            @Override
                                            public void onCancle() {
                                                tipDialog.dismiss();
                                            }

                                            @Override
                                            public void onAgree() {
                                                tipDialog.dismiss();
                                                new Thread(){
                                                    @Override
                                                    public void run() {
                                                        // The list that the adapter shows changes on the UI
                                                        // thread only, right before it is notified.
                                                        dao.deleteFormId(file.id);
                                                        recyclerView.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Removes by object, so the entry dropped from the
                                                                // list is the record deleted from the database.
                                                                list.remove(file);
                                                                // notifyItemRemoved animates the row out, and
                                                                // notifyDataSetChanged rebinds the remaining rows so
                                                                // that each one's captured position matches the
                                                                // shortened list.
                                                                adapter.notifyItemRemoved(pos);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }
                                                }.start();
                                            }
                                        });
                                tipDialog.show();
                            }

                            @Override
                            public void onRename(int pos) {
                                // The same object the adapter shows, so setting its title below
                                // changes the row text once the adapter rebinds.
                                MyFile file = list.get(pos);
                                reNameDialog = new ReNameDialog(getActivity(), file.title, new ReNameDialog.ReNameDialogListener() {
                                    @Override
                                    public void onCancle() {
                                        reNameDialog.dismiss();
                                    }

                                    @Override
                                    public void onAgree(String str) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The title is set on the shared record before the
                                                // write, so the stored record and the list row carry
                                                // the same value.
                                                file.title = str;
                                                dao.updateFile(file);
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The dialog stays open until the write finishes and
                                                        // is closed here on the UI thread, together with the
                                                        // redraw.
                                                        reNameDialog.dismiss();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                });
                                reNameDialog.show();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the first load posts its adapter; after that, returning to this screen
        // rebinds every row from the in-memory list without querying again.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }
}
