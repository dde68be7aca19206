/*
 * Wraps one Kotlin function reference whose body is picked by the kind byte, with the bound
 * receiver cast to whatever object that branch works on. Most branches forward an argument to an
 * AppSourceManager: loading a query, building a source label, selecting or removing a source,
 * toggling apps, and entering a six-character code. The other branches resume or pause a Session,
 * report errors, look up packages, start a service sync, register callbacks, and turn key events
 * into text or bound commands. Branches that only act return Unit.INSTANCE; the label, lookup and
 * key branches return a value instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callers invoke this through Callback with one argument; the arity, owner, name and signature
 * passed up describe the referenced function, while kind alone decides what invoke does.
 */
public final class ActionHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements Callback{
   /**
    * Branch selector for invoke: values 0 to 14 have their own case, and any other value falls
    * through to the key-event handling in default.
    */
   public final byte kind;

   public ActionHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, byte kind){
      super(arity, receiver, owner, name, signature, flags);
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object p1){
      byte kind = this.kind;
      Unit unit = Unit.INSTANCE;
      // The bound receiver is cast differently in each branch, so a kind must be paired with a
      // receiver of the matching type or the cast throws ClassCastException.
      Object receiver = this.receiver;
      switch(kind){
         case 0: {
            boolean paused = (Boolean)p1;
            Session session = (Session)receiver;
            HashStorage storage = session.storage;
            // True pauses the session; false replays stored work and then resumes.
            if(paused){
               session.pause();
            }else{
               // When jobs is null nothing is relaunched, but the storage is still cleared and
               // current reset below, so queued tasks are dropped.
               if(session.jobs != null){
                  Object[] elements = storage.elements;
                  long[] metadata = storage.metadata;
                  // The storage is scanned in groups of eight slot bytes packed into one long,
                  // with the last metadata word not counted as a group.
                  int lastGroup = metadata.length - 2;
                  if(lastGroup >= 0){
                     int group = 0;
                     while(true){
                        long slots = metadata[group];
                        // groups made only of empty or deleted slots are skipped
                        if((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L){
                           // Every group holds 8 slots except the last, which is treated as 7: for
                           // lastGroup 2, group 0 gives ~(-2) = 1, 1 >>> 31 = 0, so 8; group 2
                           // gives ~0 = -1, -1 >>> 31 = 1, so 7.
                           int slotCount = 8 - (~(group - lastGroup) >>> 31);
                           for(int slot = 0; slot < slotCount; slot++){
                              // a slot byte below 0x80 holds an element
                              if((slots & 0xffL) < 128L){
                                 Task task = (Task)elements[(group << 3) + slot];
                                 // Each stored task gets its own TaskJob of variant 0 in the
                                 // session scope; the trailing 3 is passed through to Tasks.launch
                                 // as given.
                                 Tasks.launch(session.getScope(), null, new TaskJob(session, task, null, (byte)0), 3);
                              }
                              // Shifts the next slot's byte into the low eight bits checked above.
                              slots >>= 8;
                           }
                           // A short group can only be the last one, so the scan stops there.
                           if(slotCount != 8){
                              break;
                           }
                        }
                        if(group == lastGroup){
                           break;
                        }
                        group++;
                     }
                  }
                  Task task = session.current;
                  if(task != null){
                     // The task that was current when the pause happened is relaunched with
                     // variant 1, after all stored tasks.
                     Tasks.launch(session.getScope(), null, new TaskJob(session, task, null, (byte)1), 3);
                  }
               }
               // Clearing only after launching means the tasks already handed to jobs are not
               // lost; current is reset so a later resume does not relaunch it twice.
               storage.clear();
               session.current = null;
               session.resume();
            }
            return unit;
         }
         case 1: {
            String query = (String)p1;
            query.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            manager.getClass();
            AppStatus status = manager.getStatus();
            // A search is launched when there is no status or the status carries no error; an
            // errored status blocks new queries.
            if((status != null ? status.error : null) == null){
               Tasks.launch(Modifier2.scopeOf(manager), null, new LoadJob(manager, query, null, (byte)1), 3);
            }
            return unit;
         }
         case 2: {
            SourceEntry entry = (SourceEntry)p1;
            entry.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            manager.getClass();
            String host = entry.host;
            Object label = null;
            int ordinal = entry.kind.ordinal();
            // Ordinal 0 labels an APK source as its host without scheme plus an APK tag; ordinal 1
            // labels a list source and may append how many apps were learned for it.
            if(ordinal != 0){
               if(ordinal == 1){
                  ResolvedState resolved = (ResolvedState)manager.learnedInstalls.get(entry.id);
                  Integer count = null;
                  if(resolved != null){
                     count = resolved.apps.size();
                  }
                  String suffix;
                  // With no ResolvedState learned yet, the label has no count suffix.
                  if(count == null){
                     suffix = "";
                  }else{
                     int value = count;
                     // The word form follows the last two digits: 11 to 14 always keep the base
                     // form, otherwise a last digit of 1 picks the second form and 2 to 4 the
                     // third. For example 21 gives the second form, 12 the base form, 23 the
                     // third, 5 the base form.
                     int lastTwo = value % 100;
                     // Russian plural forms of the word for "program"
                     String word = "\u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c";
                     if(11 > lastTwo || lastTwo >= 15){
                        int lastDigit = value % 10;
                        if(lastDigit == 1){
                           word = "\u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430";
                        }else if(2 <= lastDigit && lastDigit < 5){
                           word = "\u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b";
                        }
                     }
                     suffix = ", ".concat(value + " " + word);
                  }
                  label = Text.format(AppListParser.stripScheme(host), " \u00b7 \u0441\u043f\u0438\u0441\u043e\u043a", suffix);
               }else{
                  // Any other source kind is reported as unexpected, and label stays null if that
                  // call returns.
                  Diagnostics.unexpected();
               }
            }else{
               label = AppListParser.stripScheme(host).concat(" \u00b7 APK");
            }
            return label;
         }
         case 3: {
            SourceEntry entry = (SourceEntry)p1;
            entry.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            manager.getClass();
            // Selection is handed to the manager as a one-shot event rather than acted on here.
            manager.setEvent(new SelectAction(entry));
            return unit;
         }
         case 4: {
            int value = ((Number)p1).intValue();
            AppSourceManager manager = (AppSourceManager)receiver;
            // Digits are ignored while the manager is busy or once the message already has six
            // characters.
            if(!(Boolean)manager.busyFlow.getValue() && manager.getMessage().length() < 6){
               // Any previous session value is cleared on every accepted press, so a new code
               // starts a new lookup.
               manager.sessionFlow.setValue(null);
               manager.setMessage(manager.getMessage() + value);
               // Only when the message is exactly six characters long, for example "12345" plus 6,
               // is loading turned on and LoadJob variant 3 started with that code.
               if(manager.getMessage().length() == 6){
                  String message = manager.getMessage();
                  manager.setLoading(true);
                  Tasks.launch(Modifier2.scopeOf(manager), null, new LoadJob(manager, message, null, (byte)3), 3);
               }
            }
            return unit;
         }
         case 5: {
            InstallRequest request = (InstallRequest)p1;
            request.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            manager.getClass();
            AppEntry app = request.app;
            // If dismissApp returns true the request is finished; only a false result goes on to
            // the status handling below.
            boolean dismissed = manager.dismissApp(app);
            String packageName = app.packageName;
            String label = app.label;
            if(!dismissed){
               InstallStatus status = request.status;
               // Unset and update (UpdateStatus) statuses add the app. Every other status shows a message or
               // launches the app.
               if(!status.equals(Unset.INSTANCE) && !(status instanceof UpdateStatus)){
                  if(status.equals(Launchable.INSTANCE)){
                     Context context = manager.context;
                     PackageManager pm = context.getPackageManager();
                     // A TV (leanback) launcher entry is preferred, with the regular launcher
                     // entry as the fallback.
                     Intent intent = pm.getLeanbackLaunchIntentForPackage(packageName);
                     if(intent == null){
                        intent = pm.getLaunchIntentForPackage(packageName);
                     }
                     if(intent == null){
                        String message = label
                              + ": \u0443 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b \u043d\u0435\u0442 \u044d\u043a\u0440\u0430\u043d\u0430 \u0437\u0430\u043f\u0443\u0441\u043a\u0430.";
                        manager.setEvent(new Message(message));
                     }else{
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when
                        // starting an activity from a context that is not an activity.
                        context.startActivity(intent.addFlags(268435456));
                     }
                  }else if(status instanceof ErrorStatus){
                     String message = ((ErrorStatus)status).message;
                     // The first character is lowercased with Locale.ROOT so the error reads as
                     // the continuation of the sentence; "Network down" becomes "label: network
                     // down.", and an empty message gives "label: .".
                     if(message.length() > 0){
                        String first = String.valueOf(message.charAt(0));
                        first.getClass();
                        String character = first.toLowerCase(Locale.ROOT);
                        character.getClass();
                        message = character + message.substring(1);
                     }
                     manager.setEvent(new Message(label + ": " + message + "."));
                  }else{
                     // Any status not handled above is reported as unexpected, and this branch
                     // returns null instead of Unit.
                     if(!(status instanceof VersionConflict)){
                        Diagnostics.unexpected();
                        return null;
                     }
                     String message = label
                           + ": \u043d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435 \u0441\u0442\u043e\u0438\u0442 \u0432\u0435\u0440\u0441\u0438\u044f "
                           + ((VersionConflict)status).version
                           + " \u0441 \u0434\u0440\u0443\u0433\u043e\u0439 \u043f\u043e\u0434\u043f\u0438\u0441\u044c\u044e. \u0423\u0434\u0430\u043b\u0438\u0442\u0435 \u0435\u0451 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445 Android, \u0437\u0430\u0442\u0435\u043c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0443 \u0437\u0434\u0435\u0441\u044c.";
                     manager.setEvent(new Message(message));
                  }
               }else{
                  manager.addApps(CollectionsKt.listOf(app));
               }
            }
            return unit;
         }
         case 6: {
            AppEntry app = (AppEntry)p1;
            app.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            // Toggles the app: it is added only if dismissApp reports that nothing was dismissed.
            if(!manager.dismissApp(app)){
               manager.addApps(CollectionsKt.listOf(app));
            }
            return unit;
         }
         case 7: {
            AppEntry app = (AppEntry)p1;
            app.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            manager.getClass();
            // The dismissApp result is ignored here; this branch never adds.
            manager.dismissApp(app);
            return unit;
         }
         case 8: {
            SourceEntry entry = (SourceEntry)p1;
            entry.getClass();
            AppSourceManager manager = (AppSourceManager)receiver;
            LinkedHashMap installs = manager.learnedInstalls;
            String id = entry.id;
            // Removing a source first clears any pending event, and aborts the active download if
            // that download's app carries this source id.
            manager.setEvent(null);
            DownloadState download = manager.getActiveDownload();
            if(Intrinsics.areEqual(download != null ? download.app.id : null, id)){
               manager.abortSession();
            }

            Iterable items = manager.getItems();
            ArrayList keptItems = new ArrayList<>();
            for(Object item : items){
               // Apps are matched to their source by id, so every item carrying the removed source
               // id is dropped.
               if(!Intrinsics.areEqual(((AppEntry)item).id, id)){
                  keptItems.add(item);
               }
            }
            manager.setItems(keptItems);

            Iterable sources = manager.getSources();
            ArrayList keptSources = new ArrayList<>();
            for(Object source : sources){
               if(!((SourceEntry)source).id.equals(id)){
                  keptSources.add(source);
               }
            }
            manager.sourcesFlow.setValue(keptSources);
            // The reduced source list is published and saved before label keys are pruned, so
            // getSources below is read after sourcesFlow was updated.
            manager.saveSources();

            // keys that belonged to the removed source
            int ordinal = entry.kind.ordinal();
            Iterable empty = EmptyList.INSTANCE;
            List removedKeys;
            // Keys that the removed source contributed: its host for an APK source, or the key of
            // each app learned for a list source; any other kind is reported as unexpected and the
            // branch returns null.
            if(ordinal != 0){
               if(ordinal != 1){
                  Diagnostics.unexpected();
                  return null;
               }
               ResolvedState resolved = (ResolvedState)installs.get(id);
               Iterable apps;
               if(resolved != null){
                  apps = resolved.apps;
               }else{
                  apps = null;
               }
               if(apps == null){
                  apps = empty;
               }
               int size = CollectionsKt.collectionSizeOrDefault(apps, 10);
               ArrayList keys = new ArrayList<>(size);
               removedKeys = keys;
               for(AppEntry app : (Iterable<AppEntry>)apps){
                  keys.add(app.key);
               }
            }else{
               removedKeys = CollectionsKt.listOf(entry.host);
            }

            // keys still used by the remaining sources
            Iterable remaining = manager.getSources();
            int remainingSize = CollectionsKt.collectionSizeOrDefault(remaining, 10);
            ArrayList hostKeys = new ArrayList<>(remainingSize);
            for(SourceEntry source : (Iterable<SourceEntry>)remaining){
               hostKeys.add(source.host);
            }
            Iterable remainingSources = manager.getSources();
            ArrayList appKeys = new ArrayList<>();
            for(SourceEntry source : (Iterable<SourceEntry>)remainingSources){
               ResolvedState resolved = (ResolvedState)installs.get(source.id);
               Iterable apps;
               if(resolved != null){
                  apps = resolved.apps;
               }else{
                  apps = null;
               }
               if(apps == null){
                  apps = empty;
               }
               int size = CollectionsKt.collectionSizeOrDefault(apps, 10);
               ArrayList keys = new ArrayList<>(size);
               for(AppEntry app : (Iterable<AppEntry>)apps){
                  keys.add(app.key);
               }
               CollectionsKt.addAll(appKeys, keys);
            }
            List keptKeys = CollectionsKt.plus(hostKeys, appKeys);

            Map labels = manager.learnedLabels;
            Iterable keptSet = CollectionsKt.toSet(keptKeys);
            Collection kept;
            if(keptSet instanceof Collection){
               kept = (Collection)keptSet;
            }else{
               kept = CollectionsKt.toList(keptSet);
            }
            List staleKeys;
            // Only keys no remaining source still uses are removed from learnedLabels. For
            // example, if two sources share host "a", removing one keeps the label stored under
            // "a".
            if(kept.isEmpty()){
               staleKeys = CollectionsKt.toList(removedKeys);
            }else{
               ArrayList filtered = new ArrayList<>();
               for(Object key : removedKeys){
                  if(!kept.contains(key)){
                     filtered.add(key);
                  }
               }
               staleKeys = filtered;
            }
            manager.learnedLabels = MapsKt.minus(labels, CollectionsKt.toSet(staleKeys));
            manager.saveLearned();
            // The learned installs for this id are removed only after their keys were collected
            // above.
            installs.remove(id);

            Map errors = manager.learnedErrors;
            errors.getClass();
            LinkedHashMap errorsCopy = new LinkedHashMap<>(errors);
            Map remainingErrors = errorsCopy;
            // The error for this source is removed from a copy, which is then narrowed to an empty
            // map when none remain or a single-entry map when one remains.
            remainingErrors.remove(id);
            int size = remainingErrors.size();
            if(size != 0){
               if(size == 1){
                  Map.Entry only = (Map.Entry)errorsCopy.entrySet().iterator().next();
                  remainingErrors = Collections.singletonMap(only.getKey(), only.getValue());
                  remainingErrors.getClass();
               }
            }else{
               remainingErrors = kotlin.collections.MapsKt.emptyMap();
            }
            manager.learnedErrors = remainingErrors;

            // The source's stored address and JSON files are deleted once its in-memory state is
            // gone.
            manager.addressFile(entry).delete();
            manager.jsonFile(entry).delete();
            // With no sources left, busy is cleared so input such as the code entry in kind 4 is
            // accepted again.
            if(manager.getSources().isEmpty()){
               manager.setBusy(false);
            }
            manager.refreshRows();
            // After the rows are refreshed, the next download is started, which replaces one that
            // was aborted above, and RefreshJob variant 2 runs in the manager scope.
            manager.startNextDownload();
            Tasks.launch(Modifier2.scopeOf(manager), null, new RefreshJob(manager, null, (byte)2), 3);
            return unit;
         }
         case 9: {
            Throwable throwable = (Throwable)p1;
            ((ErrorSink)receiver).report(throwable);
            return unit;
         }
         case 10: {
            String packageName = (String)p1;
            packageName.getClass();
            // Kinds 10, 11 and 12 all do the same package lookup on the bound PackageManager and
            // return its result.
            return PackageLookup.lookup((PackageManager)receiver, packageName);
         }
         case 11: {
            String packageName = (String)p1;
            packageName.getClass();
            return PackageLookup.lookup((PackageManager)receiver, packageName);
         }
         case 12: {
            String packageName = (String)p1;
            packageName.getClass();
            return PackageLookup.lookup((PackageManager)receiver, packageName);
         }
         case 13: {
            long value = ((Id)p1).value;
            Service service = (Service)receiver;
            service.getClass();
            // A sync for this id starts only when a Connection is registered on the service;
            // otherwise the call does nothing.
            Connection connection = (Connection)Registry.get(service, ConnectionKey.INSTANCE);
            if(connection != null){
               ProgressListener listener = new ProgressListener(service, value);
               Tasks.launch(service.getScope(), null, new SyncJob(service, value, connection, listener, null), 3);
            }
            return unit;
         }
         case 14: {
            Callback callback = (Callback)p1;
            ((Dispatcher)receiver).variables.add(callback);
            return unit;
         }
         default: {
            // Default branch: turns a key event into either typed text or a bound command, and
            // returns whether the event was consumed.
            KeyEvent rawEvent = ((KeyWrapper)p1).event;
            KeyHandler handler = (KeyHandler)receiver;
            ModifierState modifiers = handler.modifiers;
            boolean repeat = handler.repeat;
            boolean consumed = false;
            CharInput charInput;
            // Only key-down events (action 0) whose character is not an ISO control code can
            // produce text.
            if(rawEvent.getAction() == 0 && !Character.isISOControl(rawEvent.getUnicodeChar())){
               DeadKeyState deadKeys = handler.deadKeys;
               deadKeys.getClass();
               int unicodeChar = rawEvent.getUnicodeChar();
               Integer codePoint;
               // the high bit marks a dead key that combines with the next character
               if((0x80000000 & unicodeChar) != 0){
                  // The accent is kept without the marker bit and no text is produced for this
                  // press.
                  deadKeys.pending = unicodeChar & 0x7fffffff;
                  codePoint = null;
               }else{
                  Integer pending = deadKeys.pending;
                  if(pending != null){
                     deadKeys.pending = null;
                     // A pending accent is used exactly once; if getDeadChar finds no combined
                     // character it returns 0, and the plain character is typed without the
                     // accent.
                     int deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar);
                     Integer combined = deadChar;
                     if(deadChar == 0){
                        combined = null;
                     }
                     codePoint = combined != null ? combined.intValue() : unicodeChar;
                  }else{
                     codePoint = unicodeChar;
                  }
               }
               if(codePoint != null){
                  int value = codePoint;
                  String text = new StringBuilder().appendCodePoint(value).toString();
                  charInput = new CharInput(text, 1);
               }else{
                  charInput = null;
               }
            }else{
               charInput = null;
            }

            if(charInput != null){
               // Text is emitted only when handler.repeat is true; then modifiers are cleared and
               // the event counts as consumed. Otherwise the event is not consumed and the command
               // lookup is skipped.
               if(repeat){
                  handler.emit(CollectionsKt.listOf(charInput));
                  modifiers.value = null;
                  consumed = true;
               }
            }else if(KeyEvents.classify(rawEvent) == 2){
               KeyCommand command = Modifier2.keyBindings.lookup(rawEvent);
               if(command != null && (!command.enabled || repeat)){
                  KeyResult result = new KeyResult();
                  result.handled = true;
                  KeyJob job = new KeyJob(command, handler, result, (byte)13);
                  KeyState state = handler.state;
                  Clock clock = handler.clock;
                  Store store = handler.owner.store();
                  // The command runs against a context holding the current state, clock, store and
                  // modifiers; the job may change the context's key and modifiers.
                  KeyContext context = new KeyContext(state, clock, store, modifiers);
                  job.run(context);
                  boolean sameModifiers = Selections.equal(context.modifiers, state.modifiers);
                  TextContent key = context.key;
                  // A new state is sent to output only when the job changed the modifiers or the
                  // key, which avoids emitting an identical state.
                  if(!sameModifiers || !Intrinsics.areEqual(key, state.key)){
                     handler.output.invoke(KeyState.copy(state, key, context.modifiers, 4));
                  }
                  handler.flags.handled = true;
                  // handler.flags.handled is always set once a command has run, but the value
                  // returned is whatever the job left in result.handled.
                  consumed = result.handled;
               }
            }
            return consumed;
         }
      }
   }

}
