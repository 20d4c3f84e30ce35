/*
 * Applies server sync commands to the local Realm database, with one method each for external
 * smartcards, smartcards and passes. Each method runs one asynchronous transaction that walks the
 * commands in list order. An "add" command upserts the decoded object. A "remove" command decodes
 * the object only to read its key and deletes every row with that key. The methods return before
 * the writes land, and commands with any other operation are skipped.
 */
package com.quatelin.quaviria_validator.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.data.model.ExternalSmartcard;
import com.quatelin.quaviria_validator.data.model.Pass;
import com.quatelin.quaviria_validator.data.model.Smartcard;
import com.quatelin.quaviria_validator.data.model.SyncCommand;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class CommandParserUtil {

    public static void interpretExternalSync(List<SyncCommand> externalCommands) {

        // Created once per call and captured by the transaction, which Realm runs later on a
        // background thread.
        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        // All commands share one transaction, so if any command throws, Realm cancels the whole
        // batch and none of the list is applied.
        QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for(SyncCommand syncCommand : externalCommands) {
                    // The value is turned into text and parsed again so that Gson can map it onto
                    // the model class.
                    String json = syncCommand.getValue().toString();
                    JsonElement e = parser.parse(json);
                    // The match ignores case, so "ADD" and "add" both upsert.
                    if (syncCommand.getOperation().equalsIgnoreCase("add")) {
                        realm.insertOrUpdate(gson.fromJson(e, ExternalSmartcard.class));
                    } else if (syncCommand.getOperation().equalsIgnoreCase("remove")) {
                        // Only the card number of the decoded payload is used. Every row with that
                        // number is deleted, and a number with no rows is a no-op.
                        ExternalSmartcard externalSmartcard = gson.fromJson(e, ExternalSmartcard.class);
                        RealmResults<ExternalSmartcard> realResults = realm.where(ExternalSmartcard.class)
                                .equalTo("cardNumber", externalSmartcard.getCardNumber())
                                .findAll();
                        realResults.deleteAllFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Same flow as the external case, but it writes Smartcard rows keyed on cardId.
     */
    public static void interpretSmartcardSync(List<SyncCommand> smartcardCommands) {

        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for(SyncCommand syncCommand : smartcardCommands) {
                    String json = syncCommand.getValue().toString();
                    JsonElement e = parser.parse(json);
                    if (syncCommand.getOperation().equalsIgnoreCase("add")) {
                        realm.insertOrUpdate(gson.fromJson(e, Smartcard.class));
                    } else if (syncCommand.getOperation().equalsIgnoreCase("remove")) {
                        Smartcard smartcard = gson.fromJson(e, Smartcard.class);
                        RealmResults<Smartcard> realResults = realm.where(Smartcard.class)
                                .equalTo("cardId", smartcard.getCardId())
                                .findAll();
                        realResults.deleteAllFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Same flow again for Pass rows; a remove command deletes by passId.
     */
    public static void interpretPassSync(List<SyncCommand> passCommands) {

        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        QuaviriaApp.getDataManager().getDatabaseHelperRealm().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for(SyncCommand syncCommand : passCommands) {
                    String json = syncCommand.getValue().toString();
                    JsonElement e = parser.parse(json);
                    if (syncCommand.getOperation().equalsIgnoreCase("add")) {
                        realm.insertOrUpdate(gson.fromJson(e, Pass.class));
                    } else if (syncCommand.getOperation().equalsIgnoreCase("remove")) {
                        Pass pass = gson.fromJson(e, Pass.class);
                        RealmResults<Pass> realResults = realm.where(Pass.class)
                                .equalTo("passId", pass.getPassId())
                                .findAll();
                        realResults.deleteAllFromRealm();
                    }

                }
            }
        });
    }

}
