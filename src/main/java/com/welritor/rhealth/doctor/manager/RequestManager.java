/*
 * Static helpers that send named actions to one facade URL, attach the current auth token, and
 * report the parsed result or failure to a RequestDelegate as (result, error). There are two
 * transports. The Activity-bound calls go through SimpleRxConnectManager: the reply is parsed on
 * the io scheduler, then the chain moves to the main thread to call the delegate and, on failure,
 * to show a dialog through needShowAlert. The id-tagged calls go through XConnectionManager and
 * parse inside the XDelegate callback. The parsers treat a result code other than "0000" as
 * failure and throw RxException with the server's msg; the order calls also let "0003" through
 * with a toast. Several calls mirror their results into local storage through DataManager, and the
 * contact and group syncs first read a locally stored last-time value and send it as LastTime.
 */
package com.welritor.rhealth.doctor.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.network.Message;
import com.welritor.android.network.protocol.FacadeProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.RxAckDelegate;
import com.welritor.android.network.request.SimpleRxConnectManager;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.ApplicationLike;
import com.welritor.rhealth.doctor.common.UserController;
import com.welritor.rhealth.doctor.config.CloudConfig;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;
import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.doctor.db.entity.RobotEntity;
import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.doctor.mode.AchievementModel;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.AppointmentMode;
import com.welritor.rhealth.doctor.mode.CloudConfigModel;
import com.welritor.rhealth.doctor.mode.LocationEntity;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;
import com.welritor.rhealth.doctor.mode.OrderConfigMode;
import com.welritor.rhealth.doctor.mode.OrderInfoModel;
import com.welritor.rhealth.doctor.mode.ShopCartMode;
import com.welritor.rhealth.doctor.mode.UserMode;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no fields, so requests share no state here. Each call captures its arguments in anonymous
 * callbacks, and the only shared pieces are the singletons it reads or writes: the token holder,
 * DataManager, XConnectionManager, UserController, UserConfig and CloudConfig.
 */
public class RequestManager {

    /**
     * Creates a contact group named groupName through Contact.createGroup. The reply's data object
     * becomes a ContactGroupEntity, which is written to the local store before the delegate sees
     * it, so the database already holds the new group when the UI reacts. On any failure an alert
     * is shown first, then the delegate receives (null, error).
     */
    @SuppressWarnings("unchecked")
    public static void createContactGroup(Activity activity, final String groupName, final RequestDelegate<ContactGroupEntity> requestDelegate) {
        // Every Activity-bound call starts from a FacadeArgs.MapBuilder map and then adds its own
        // keys. The id-tagged calls further down use a plain HashMap instead.
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();

        args.put("GroupName", groupName);
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "createGroup", args);
        // The token is read when this method runs, so each new request carries whatever token the
        // holder has at that moment.
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        // The activity and its class go to the connect manager together with the protocol. The
        // reply comes back as an Observable of a Message pair in onResult, and nothing happens
        // until that Observable is subscribed below.
        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                // Parsing and the database write run on the io scheduler so they stay off the UI
                // thread. The later observeOn(mainThread) moves delivery back, which is what lets
                // the success and error actions touch views and dialogs.
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, ContactGroupEntity>() {

                    @Override
                    public ContactGroupEntity call(Pair<Message, Message> messageMessagePair) {
                        // A non-null second element marks a failed exchange. Its msg becomes the
                        // RxException message, and Rx routes that exception to the error Action1
                        // instead of the success one.
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        // The first message's protocol is cast to ResponseProtocol<JsonNode>
                        // without a check, which is why the method carries
                        // @SuppressWarnings("unchecked").
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            // Any result code other than "0000" fails the request. For example,
                            // result "0001" with msg "X" reaches the delegate as a RequestError
                            // wrapping RxException("X"), after an alert reading the prefix
                            // followed by "X".
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");
                        ContactGroupEntity contactGroupEntity = new ContactGroupEntity(data);
                        //insert db
                        DataManager.insertOrReplaceContactGroup(contactGroupEntity);
                        return contactGroupEntity;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactGroupEntity>() {
                    @Override
                    public void call(ContactGroupEntity groupEntity) {
                        // The delegate may be null; the request and the database write still
                        // happen and only the notification is skipped.
                        if (requestDelegate != null) {
                            requestDelegate.run(groupEntity, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The alert appears before the delegate runs, so a delegate that opens its
                        // own dialog stacks on top of this one.
                        needShowAlert(activity, "添加分组发生错误：" + throwable.getMessage());

                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }

                    }
                });
            }
        });
    }

    /**
     * Syncs contact groups in two stages. The first stage reads the local group last-time on io.
     * The second sends it as LastTime to Contact.getGroupsFromUid, stores the returned groups, and
     * gives the delegate the list with a locally created root group in front.
     */
    @SuppressWarnings("unchecked")
    public static void getContactGroup(final Activity activity, final RequestDelegate<List<ContactGroupEntity>> requestDelegate) {
        // just(null) serves only as a trigger for hopping onto the io scheduler; the map ignores
        // its input and returns DataManager's stored group time.
        RxObservable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, Long>() {

            @Override
            public Long call(Object o) {
                return DataManager.getGroupLastTime();
            }
        }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long lastTime) {
                Map<String, Object> args = new FacadeArgs.MapBuilder().build();
                // The Long from the local store is put as-is; the server decides what LastTime
                // means for the groups it returns.
                args.put("LastTime", lastTime);
                FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "getGroupsFromUid", args);
                protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
                SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
                    @Override
                    public void onResult(Observable<Pair<Message, Message>> observable) {
                        observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<ContactGroupEntity>>() {

                            @Override
                            public List<ContactGroupEntity> call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {//服务异常
                                    throw new RxException(messageMessagePair.second.msg);
                                }
                                JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                                //result 错误
                                if (!response.get("result").asText().equals("0000")) {
                                    throw new RxException(response.get("msg").asText());
                                }
                                //get data
                                JsonNode data = response.get("data");
                                List<ContactGroupEntity> contactGroupList = new ArrayList<>();
                                // Each element of the data array becomes one entity, in server
                                // order. An empty array yields an empty list, which is still
                                // passed to the insert.
                                for (JsonNode groupNode : data) {
                                    ContactGroupEntity contactGroup = new ContactGroupEntity(groupNode);
                                    contactGroupList.add(contactGroup);
                                }
                                //insert db
                                DataManager.insertOrReplaceContactGroups(contactGroupList);
                                //add root group
                                contactGroupList.add(0, DataManager.createRootGroup());
                                return contactGroupList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ContactGroupEntity>>() {
                            @Override
                            public void call(List<ContactGroupEntity> contactGroupList) {
                                if (requestDelegate != null) {
                                    requestDelegate.run(contactGroupList, null);
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (requestDelegate != null) {
                                    requestDelegate.run(null, new RequestError(throwable));
                                }
                            }
                        });
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (requestDelegate != null) {
                    requestDelegate.run(null, new RequestError(throwable));
                }
                Toast.makeText(activity, "获取本地时间戳失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches the persons in one group through Contact.getPersonsByGid. It sends GroupId together
     * with the contact last-time read from the local store, which is the same value getAllContacts
     * sends.
     */
    public static void getContactsByGroupID(final Activity activity, final String groupID, final RequestDelegate<List<ContactEntity>> requestDelegate) {
        RxObservable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, Long>() {

            @Override
            public Long call(Object o) {
                // This reads the contact timestamp, not the group one, even though the request is
                // scoped to a single group.
                return DataManager.getContactLastTime();
            }
        }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long lastTime) {
                Map<String, Object> args = new FacadeArgs.MapBuilder().build();
                args.put("GroupId", groupID);
                args.put("LastTime", lastTime);
                FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "getPersonsByGid", args);
                protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
                SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
                    @Override
                    public void onResult(Observable<Pair<Message, Message>> observable) {
                        observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<ContactEntity>>() {

                            @Override
                            public List<ContactEntity> call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {//服务异常
                                    throw new RxException(messageMessagePair.second.msg);
                                }
                                JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                                //result 错误
                                if (!response.get("result").asText().equals("0000")) {
                                    throw new RxException(response.get("msg").asText());
                                }
                                //get data
                                JsonNode data = response.get("data");
                                List<ContactEntity> contactList = new ArrayList<>();
                                for (JsonNode contactNode : data) {
                                    ContactEntity contact = new ContactEntity(contactNode);
                                    contactList.add(contact);
                                }

                                // Unlike getAllContacts, the parsed contacts are handed back
                                // without being written to the local store.
                                return contactList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ContactEntity>>() {
                            @Override
                            public void call(List<ContactEntity> contactList) {
                                if (requestDelegate != null) {
                                    requestDelegate.run(contactList, null);
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (requestDelegate != null) {
                                    requestDelegate.run(null, new RequestError(throwable));
                                }
                            }
                        });
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure to read the local timestamp is shown as a toast and passed to the
                // delegate; the group request is never sent.
                Toast.makeText(activity, "获取本地时间戳失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                if (requestDelegate != null) {
                    requestDelegate.run(null, new RequestError(throwable));
                }
            }
        });
    }

    /**
     * Fetches all persons through Contact.getAllPersons with the stored contact LastTime, writes
     * every returned contact with insertOrReplaceContacts, and then hands the same list to the
     * delegate.
     */
    public static void getAllContacts(final Activity activity, final RequestDelegate<List<ContactEntity>> requestDelegate) {
        RxObservable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, Long>() {

            @Override
            public Long call(Object o) {
                return DataManager.getContactLastTime();
            }
        }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long lastTime) {
                Map<String, Object> args = new FacadeArgs.MapBuilder().build();
                args.put("LastTime", lastTime);
                FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "getAllPersons", args);
                protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
                SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
                    @Override
                    public void onResult(Observable<Pair<Message, Message>> observable) {
                        observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<ContactEntity>>() {

                            @Override
                            public List<ContactEntity> call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {//服务异常
                                    throw new RxException(messageMessagePair.second.msg);
                                }
                                JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                                //result 错误
                                if (!response.get("result").asText().equals("0000")) {
                                    throw new RxException(response.get("msg").asText());
                                }
                                //get data
                                JsonNode data = response.get("data");
                                List<ContactEntity> contactList = new ArrayList<>();
                                for (JsonNode contactNode : data) {
                                    ContactEntity contact = new ContactEntity(contactNode);
                                    contactList.add(contact);
                                }

                                //insert db
                                DataManager.insertOrReplaceContacts(contactList);

                                return contactList;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ContactEntity>>() {
                            @Override
                            public void call(List<ContactEntity> contactList) {
                                if (requestDelegate != null) {
                                    requestDelegate.run(contactList, null);
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (requestDelegate != null) {
                                    requestDelegate.run(null, new RequestError(throwable));
                                }
                            }
                        });
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(activity, "获取本地时间戳失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                if (requestDelegate != null) {
                    requestDelegate.run(null, new RequestError(throwable));
                }
            }
        });
    }


    /**
     * Asks Contact.validContactPhone about a phone number. The reply's data is treated as an
     * array, and only its first element is turned into a contact, stored and returned.
     */
    @SuppressWarnings("unchecked")
    public static void validContactPhone(Activity activity, final String phone, final RequestDelegate<ContactEntity> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();

        args.put("Phone", phone);
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "validContactPhone", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, ContactEntity>() {

                    @Override
                    public ContactEntity call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");
                        // With two or more entries only index 0 is used. With an empty array no
                        // contact is built or stored.
                        if (data.size() > 0) {
                            JsonNode tmpNode = data.get(0);
                            ContactEntity contactEntity = new ContactEntity(tmpNode);
                            //insert db
                            DataManager.insertOrReplaceContact(contactEntity);
                            return contactEntity;
                        }

                        // RxJava 1 allows a null item, so an empty result reaches the success
                        // action and the delegate gets (null, null). Callers must tell that case
                        // apart from an error, which always carries a non-null RequestError.
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactEntity>() {
                    @Override
                    public void call(ContactEntity groupEntity) {
                        if (requestDelegate != null) {
                            requestDelegate.run(groupEntity, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The alert text is the Chinese prefix followed by the throwable's
                        // message, which for server rejections is the server msg.
                        needShowAlert(activity, "验证手机号发生错误：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }

                    }
                });
            }
        });
    }

    /**
     * Adds a contact to a group through Contact.addGroupContact, sending group id, phone, user
     * name, sex and remark name. The single data object returned is stored locally and handed to
     * the delegate.
     */
    public static void addContact(Activity activity, final String groupId, final String phone, String username, String sex, String remarkName, final RequestDelegate<ContactEntity> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("GroupId", groupId);
        args.put("Phone", phone);
        args.put("Username", username);
        args.put("Sex", sex);
        args.put("RemarkName", remarkName);
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "addGroupContact", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, ContactEntity>() {

                    @Override
                    public ContactEntity call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");
                        // Here data is read as one object, not as the array that validContactPhone
                        // expects.
                        ContactEntity contactEntity = new ContactEntity(data);
                        //insert db
                        DataManager.insertOrReplaceContact(contactEntity);
                        return contactEntity;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactEntity>() {
                    @Override
                    public void call(ContactEntity contactEntity) {
                        if (requestDelegate != null) {
                            requestDelegate.run(contactEntity, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "添加失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the current GroupId, a NewGroupId, the ContactId and a RemarkName to
     * Contact.changeContactInfo. Success is reported as (null, null) through a raw
     * RequestDelegate. This method does not change the local contact row.
     */
    public static void changeContactRemark(Activity activity, String groupId, String newGroupId, String contactId, String remarkName, final RequestDelegate requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("GroupId", groupId);
        args.put("NewGroupId", newGroupId);
        args.put("ContactId", contactId);
        args.put("RemarkName", remarkName);

        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "changeContactInfo", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, Object>() {

                    @Override
                    public Object call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");

                        // The map yields null on success, so the success action ignores its
                        // argument and the delegate only learns that the call succeeded.
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (requestDelegate != null) {
                            requestDelegate.run(null, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "修改失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks Contact.delGroup to remove a group. Success reaches the delegate as (null, null), since
     * the map returns no entity, and the local group rows are not touched here.
     */
    public static void deleteGroup(Activity activity, String groupId, final RequestDelegate<ContactGroupEntity> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("GroupId", groupId);

        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "delGroup", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, ContactGroupEntity>() {

                    @Override
                    public ContactGroupEntity call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");

                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactGroupEntity>() {
                    @Override
                    public void call(ContactGroupEntity groupEntity) {
                        if (requestDelegate != null) {
                            requestDelegate.run(groupEntity, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "删除分组失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Renames a group through Contact.changeGroupName. As with deleteGroup, success gives the
     * delegate (null, null) and the locally stored group keeps its old name unless the caller
     * updates it.
     */
    public static void renameGroup(Activity activity, String groupId, String groupName, final RequestDelegate<ContactGroupEntity> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("GroupId", groupId);
        args.put("GroupName", groupName);
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Contact", "changeGroupName", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, ContactGroupEntity>() {

                    @Override
                    public ContactGroupEntity call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");

                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContactGroupEntity>() {
                    @Override
                    public void call(ContactGroupEntity groupEntity) {
                        if (requestDelegate != null) {
                            requestDelegate.run(groupEntity, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "重命名失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }


    /**
     * Lists a contact's delivery addresses through Drug.getAddressList. Each element of the data
     * array becomes an AddressMode in server order. The list is not stored locally.
     */
    public static void getAddressList(Activity activity, final String contactId, final RequestDelegate<List<AddressMode>> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ContactId", contactId);
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "getAddressList", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<AddressMode>>() {

                    @Override
                    public List<AddressMode> call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //get data
                        JsonNode data = response.get("data");
                        List<AddressMode> addressModeList = new ArrayList<>();

                        for (JsonNode tmpNode : data) {
                            AddressMode addressMode = new AddressMode(tmpNode);
                            addressModeList.add(addressMode);
                        }
                        return addressModeList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AddressMode>>() {
                    @Override
                    public void call(List<AddressMode> addressModeList) {
                        if (requestDelegate != null) {
                            requestDelegate.run(addressModeList, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "获取收货地址失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves a new delivery address for a contact through Drug.saveContactAddress. location must be
     * non-null, because its fields are read while the arguments are built, before anything is
     * sent.
     */
    public static void addContactAddress(Activity activity, final String contactId, String contactName, String contactPhone, final LocationEntity location, final RequestDelegate<List<AddressMode>> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ContactId", contactId);
        args.put("ContactPhone", contactPhone);
        args.put("ContactName", contactName);
        // The location's provinceCode, cityCode and adCode fill Province, City and Region, and its
        // address text fills Address.
        args.put("Province", location.provinceCode);
        args.put("City", location.cityCode);
        args.put("Region", location.adCode);
        args.put("Address", location.address);
        // AddressType is fixed at "3", and Lng and Lat are sent as empty strings whatever the
        // location holds.
        args.put("AddressType", "3");
        args.put("Lng", "");
        args.put("Lat", "");
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "saveContactAddress", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<AddressMode>>() {

                    @Override
                    public List<AddressMode> call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }

                        // Although the delegate is typed for a list of addresses, success always
                        // delivers null; callers that need the new list must call getAddressList.
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AddressMode>>() {
                    @Override
                    public void call(List<AddressMode> addressModeList) {
                        if (requestDelegate != null) {
                            requestDelegate.run(addressModeList, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "添加收货地址失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads a contact's shopping cart through Drug.getShopCartList. It passes dose, ifDiscount and
     * the specialDrug node unchanged, mirrors the returned rows into the local cart table, and
     * returns a ShopCartMode built from the stored rows plus the server's order price.
     */
    public static void getShopCartList(final Activity activity, final String contactID, final String dose, final String ifDiscount, final JsonNode specialDrug, final RequestDelegate<ShopCartMode> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ContactId", contactID);
        // LastTime is always the string "0" here, so no locally stored timestamp is consulted for
        // the cart.
        args.put("LastTime", String.valueOf(0));
        args.put("Dose", dose);
        args.put("IfDiscount", ifDiscount);
        args.put("SpecialDrug", specialDrug);
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "getShopCartList", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, ShopCartMode>() {

                    @Override
                    public ShopCartMode call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        //data 数据
                        JsonNode data = response.get("data");
                        //购物车数据
                        JsonNode shopCartNodes = data.get("shopcartlist");
                        List<ShoppingCartDataEntity> shopCartList = new ArrayList<ShoppingCartDataEntity>();

                        for (JsonNode tmpNode : shopCartNodes) {
                            ShoppingCartDataEntity shoppingCartDataEntity = new ShoppingCartDataEntity(tmpNode);
                            shopCartList.add(shoppingCartDataEntity);
                        }

                        // A non-empty list is inserted. An empty list instead deletes the
                        // contact's stored cart rows, so an emptied cart on the server does not
                        // leave stale local rows. For example, 3 rows from the server lead to
                        // insertShopCarts with 3 entities, while 0 rows lead to
                        // deleteShopCartsByContactID.
                        if (shopCartNodes.size() > 0) {//插入数据
                            DataManager.insertShopCarts(shopCartList);
                        } else {//删除
                            DataManager.deleteShopCartsByContactID(contactID);
                        }
                        //订单金额
                        String orderPrice = data.get("orderprice").asText();
                        // The mode is built from what the local store returns for the contact
                        // after the insert or delete, not from the freshly parsed list, with
                        // orderPrice kept as text.
                        ShopCartMode shopCartMode = new ShopCartMode(DataManager.getShopCartsByContactID(contactID), orderPrice);
                        return shopCartMode;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShopCartMode>() {
                    @Override
                    public void call(ShopCartMode shopCartMode) {
                        if (requestDelegate != null) {
                            requestDelegate.run(shopCartMode, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "获取购物车列表失败:" + throwable.getMessage());
                        // The same text is also written to the error log under the tag "error",
                        // besides the alert.
                        Log.e("error", "获取购物车列表失败:" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }


    /**
     * Asks Drug.getOrderPrice for a price over the id-tagged transport, with requestID handed to
     * sendXRequest. The delegate receives the price as text on success.
     */
    public static void getOrderPrice(int requestID, String dose, String ifDiscount, String contactId, JsonNode specialDrug, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("Dose", dose);
        args.put("IfDiscount", ifDiscount);
        args.put("ContactId", contactId);
        args.put("SpecialDrug", specialDrug);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getOrderPrice", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                // Three cases count as failure: an exception, a null response, or a response node
                // with no entries. For example, an empty object with no exception gives the
                // delegate a RequestError whose message is null.
                if (extInf != null || response == null || response.size() <= 0) {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf != null ? extInf.getMessage() : null));
                    }
                } else {
                    if (!response.get("result").asText().equals("0000")) {
                        // A non-"0000" result is thrown out of the callback; sendXRequest
                        // catches it and calls this callback again with it as the error, so
                        // the delegate gets msg as the error.
                        throw new RxException(response.get("msg").asText());
                    }

                    // The whole data node is read as text here, whereas addFee reads
                    // data.orderprice, so the server is expected to put the price directly in data
                    // for this action.
                    JsonNode data = response.get("data");
                    if (requestDelegate != null) {
                        requestDelegate.run(data.asText(), null);
                    }
                }
            }
        });
    }

    /**
     * Adds a special item to the cart through Drug.addSpecialToShopCart. drugEntity's id and type
     * are sent as MId and Type, and ShopId is left empty. drugEntity must be non-null since it is
     * read while the arguments are built.
     */
    public static void addFee(int requestID, String dose, String ifDiscount, String contactId, DrugEntity drugEntity, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("Dose", dose);
        args.put("IfDiscount", ifDiscount);
        args.put("ContactId", contactId);
        args.put("MId", drugEntity.getId());
        args.put("Type", drugEntity.getType());
        args.put("ShopId", "");
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "addSpecialToShopCart", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());

        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf != null || response == null || response.size() <= 0) {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf != null ? extInf.getMessage() : null));
                    }
                } else {
                    if (!response.get("result").asText().equals("0000")) {
                        // A rejection leaves run by throwing RxException with the server msg; the
                        // delegate is not called on this path inside run.
                        throw new RxException(response.get("msg").asText());
                    }

                    JsonNode data = response.get("data");
                    if (requestDelegate != null) {
                        //orderprice
                        requestDelegate.run(data.get("orderprice").asText(), null);
                    }
                }
            }
        });
    }

    /**
     * Returns the areas under parentID, served from the local area table when it has any rows.
     * When the table is empty, the full district list is fetched, stored, and then filtered by
     * parentID. Which path ran decides which subscriber delivers the result.
     */
    public static void getAllDistrictByParentID(Activity activity, final String parentID, final RequestDelegate<List<AreaEntity>> requestDelegate) {
        RxObservable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, List<AreaEntity>>() {

            @Override
            public List<AreaEntity> call(Object o) {
                List<AreaEntity> areaList = DataManager.getAreas();

                // A null or empty local list is what triggers the network fetch; a table with at
                // least one row is trusted as complete.
                if (areaList == null || areaList.size() == 0) {
                    Map<String, Object> args = new FacadeArgs.MapBuilder().build();
                    FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "getAllDistrict", args);
                    protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
                    // The request is started from inside this io-thread map and completes later,
                    // so this map cannot wait for its result.
                    SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
                        @Override
                        public void onResult(Observable<Pair<Message, Message>> observable) {
                            observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<AreaEntity>>() {

                                @Override
                                public List<AreaEntity> call(Pair<Message, Message> messageMessagePair) {
                                    if (messageMessagePair.second != null) {//服务异常
                                        throw new RxException(messageMessagePair.second.msg);
                                    }
                                    JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                                    //result 错误
                                    if (!response.get("result").asText().equals("0000")) {
                                        throw new RxException(response.get("msg").asText());
                                    }
                                    JsonNode dataNodes = response.get("data");

                                    List<AreaEntity> areaList = new ArrayList<>();
                                    for (JsonNode tmpNode : dataNodes) {
                                        AreaEntity areaEntity = new AreaEntity(tmpNode);
                                        areaList.add(areaEntity);
                                    }
                                    DataManager.insertAreas(areaList);
                                    // The fresh rows are inserted first, then queried by parentID,
                                    // so the delegate gets only the children of parentID and not
                                    // the full list just parsed.
                                    return DataManager.getAreasByParentID(parentID);
                                }
                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AreaEntity>>() {
                                @Override
                                public void call(List<AreaEntity> areaModeList) {
                                    if (requestDelegate != null) {
                                        requestDelegate.run(areaModeList, null);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    needShowAlert(activity, "获取地区信息失败：" + throwable.getMessage());
                                    if (requestDelegate != null) {
                                        requestDelegate.run(null, new RequestError(throwable));
                                    }
                                }
                            });
                        }
                    });
                    // Returning null makes the outer subscriber skip this emission, which leaves
                    // the inner chain above as the single place that calls the delegate on the
                    // network path.
                    return null;
                } else {
                    return DataManager.getAreasByParentID(parentID);
                }

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AreaEntity>>() {
            @Override
            public void call(List<AreaEntity> areaModeList) {
                if (requestDelegate != null) {
                    // This null check is what keeps the network path from reaching the delegate
                    // twice, first with (null, null) from this chain and then with the real list.
                    if (areaModeList != null) {
                        requestDelegate.run(areaModeList, null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Reached if reading or querying the local area table throws before any request is
                // made.
                needShowAlert(activity, "获取地区信息失败：" + throwable.getMessage());
                if (requestDelegate != null) {
                    requestDelegate.run(null, new RequestError(throwable));
                }
            }
        });
    }

    /**
     * Always fetches the full district list through Drug.getAllDistrict, replaces nothing but
     * inserts every parsed area, and gives the delegate the complete unfiltered list.
     */
    public static void getAllDistrict(Activity activity, final RequestDelegate<List<AreaEntity>> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "getAllDistrict", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, List<AreaEntity>>() {

                    @Override
                    public List<AreaEntity> call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();
                        //result 错误
                        if (!response.get("result").asText().equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        JsonNode dataNodes = response.get("data");

                        List<AreaEntity> areaList = new ArrayList<>();
                        for (JsonNode tmpNode : dataNodes) {
                            AreaEntity areaEntity = new AreaEntity(tmpNode);
                            areaList.add(areaEntity);
                        }
                        DataManager.insertAreas(areaList);
                        return areaList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AreaEntity>>() {
                    @Override
                    public void call(List<AreaEntity> areaModeList) {
                        if (requestDelegate != null) {
                            requestDelegate.run(areaModeList, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "获取地区信息失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a dialog titled with the app_name string resource, with the given message and one "确定"
     * button. The button's listener is null, so a tap just dismisses the dialog. Callers pass
     * their Activity, and every call sits in a subscriber after observeOn(mainThread), so the
     * dialog is built on the UI thread.
     */
    private static void needShowAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(com.welritor.rhealth.doctor.R.string.app_name))
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Older order submission that takes each field as a separate argument and calls
     * Drug.saveOrder. On success it clears the contact's local cart and returns data.orderid. The
     * newer overload reads the same fields from an OrderInfoModel and adds more of them.
     */
    @Deprecated
    public static void saveOrder(Activity activity, final String contactID, final String addressId, final String storeId,
                                 int dose, final String deliveryType, String chiefComplaint, String diagnose, String makeType, String ifDiscount, JsonNode specialDrug, String note, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ContactId", contactID);
        args.put("AddressId", addressId);
        args.put("DeliveryType", deliveryType);
        // PayType is fixed at "PAY_ONLINE", and BillName and RemarkInfo are sent empty. The int
        // dose is sent as its decimal string, for example 7 becomes "7".
        args.put("PayType", "PAY_ONLINE");
        args.put("BillName", "");
        args.put("RemarkInfo", "");
        args.put("Dose", String.valueOf(dose));
        args.put("StoreId", storeId);
        args.put("ChiefComplaint", chiefComplaint);
        args.put("Diagnose", diagnose);
        args.put("MakeType", makeType);
        args.put("IfDiscount", ifDiscount);
        args.put("SpecialDrug", specialDrug);
        args.put("Note", note);

        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "saveOrder", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        // The protocol's toString is written to the error log before sending, as is the raw
        // response inside the parser.
        Log.e("protocol", protocol.toString());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, String>() {

                    @Override
                    public String call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        JsonNode response = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();

                        Log.e("Json", response.toString());

                        //result 错误
                        String result = response.get("result").asText();
                        // "0003" is not treated as a failure: its msg is toasted and parsing
                        // carries on to clear the cart and return orderid. Any other code besides
                        // "0000" throws. For example, "0003" with data.orderid "A1" toasts the
                        // server text and then gives the delegate "A1".
                        if (result.equals("0003")) {
                            ToastCell.toast(activity, response.get("msg").asText());
                        } else if (!result.equals("0000")) {
                            throw new RxException(response.get("msg").asText());
                        }
                        JsonNode data = response.get("data");
                        //删除购物车
                        DataManager.deleteShopCartsByContactID(contactID);

                        return data.get("orderid").asText();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String orderID) {
                        if (requestDelegate != null) {
                            requestDelegate.run(orderID, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "提交订单失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Submits an order built from an OrderInfoModel through Drug.saveOrder. Delivery text, pair
     * count, shop id, decoction id, fees, advice, the tracking and grams-visibility flags, the end
     * time, a voice note URL and the doctor's signature value are read from the model. The model's
     * getDelivery, getShop, getDecoction and getEndDate must be non-null, because they are
     * dereferenced while the arguments are built.
     */
    public static void saveOrder(Activity activity, final OrderInfoModel orderInfoModel, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ContactId", orderInfoModel.getContactId());
        args.put("AddressId", orderInfoModel.getAddressId());
        args.put("DeliveryType", orderInfoModel.getDelivery().getText());
        args.put("PayType", "PAY_ONLINE");
        args.put("BillName", "");
        args.put("RemarkInfo", "");
        // getPairCount is sent as text under Dose, for example 3 becomes "3".
        args.put("Dose", String.valueOf(orderInfoModel.getPairCount()));
        args.put("StoreId", orderInfoModel.getShop().getId());
        args.put("ChiefComplaint", orderInfoModel.getComplaint());
        args.put("Diagnose", orderInfoModel.getDiagnose());
        args.put("MakeType", orderInfoModel.getDecoction().getId());
        args.put("IfDiscount", orderInfoModel.getIfDiscount());
        args.put("SpecialDrug", orderInfoModel.getFees());
        args.put("Note", orderInfoModel.getAdvice());
        // The boolean flags go to the server as "1" for true and "0" for false, for both IfTrack
        // and IfSeeMedicineGrams.
        args.put("IfTrack", orderInfoModel.isIfRecordPatient() ? "1" : "0");
        // The end date's milliseconds are turned into whole seconds by long division, which drops
        // the remainder: 123456 ms is sent as 123.
        args.put("EndTime", orderInfoModel.getEndDate().getTimeInMillis() / 1000);
        args.put("noteVoiceUrl", orderInfoModel.getVoiceUrl());
        args.put("DoctorAutograph", orderInfoModel.getDoctorAutograph());
        args.put("IfSeeMedicineGrams", orderInfoModel.isSeeMedicineGrams() ? "1" : "0");
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "saveOrder", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        Log.e("protocol", protocol.toString());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, String>() {

                    @Override
                    public String call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        final JsonNode responseJsonNode = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();

                        Log.e("Json", responseJsonNode.toString());

                        //result 错误
                        String result = responseJsonNode.get("result").asText();
                        if (result.equals("0003")) {
                            // The parser runs on the io scheduler, so the "0003" toast is posted
                            // to the UI thread; responseJsonNode is final so the Runnable can
                            // capture it.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastCell.toast(activity, responseJsonNode.get("msg").asText());
                                }
                            });
                        } else if (!result.equals("0000")) {
                            throw new RxException(responseJsonNode.get("msg").asText());
                        }
                        JsonNode data = responseJsonNode.get("data");
                        //删除购物车
                        DataManager.deleteShopCartsByContactID(orderInfoModel.getContactId());

                        return data.get("orderid").asText();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String orderID) {
                        if (requestDelegate != null) {
                            requestDelegate.run(orderID, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "提交订单失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Submits a photo-based order through Drug.savePicOrder. The arguments match
     * saveOrder(OrderInfoModel) plus GoodsPics from the model's photos, but IfSeeMedicineGrams is
     * not sent. "0003" and cart clearing are handled the same way, and the raw response is not
     * logged.
     */
    public static void savePicOrder(Activity activity, final OrderInfoModel orderInfoModel, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ContactId", orderInfoModel.getContactId());
        args.put("AddressId", orderInfoModel.getAddressId());
        args.put("DeliveryType", orderInfoModel.getDelivery().getText());
        args.put("PayType", "PAY_ONLINE");
        args.put("GoodsPics", orderInfoModel.getPhotos());
        args.put("BillName", "");
        args.put("RemarkInfo", "");
        args.put("Dose", String.valueOf(orderInfoModel.getPairCount()));
        args.put("StoreId", orderInfoModel.getShop().getId());
        args.put("ChiefComplaint", orderInfoModel.getComplaint());
        args.put("Diagnose", orderInfoModel.getDiagnose());
        args.put("MakeType", orderInfoModel.getDecoction().getId());
        args.put("IfDiscount", orderInfoModel.getIfDiscount());
        args.put("SpecialDrug", orderInfoModel.getFees());
        args.put("Note", orderInfoModel.getAdvice());
        args.put("IfTrack", orderInfoModel.isIfRecordPatient() ? "1" : "0");
        args.put("EndTime", orderInfoModel.getEndDate().getTimeInMillis() / 1000);
        args.put("noteVoiceUrl", orderInfoModel.getVoiceUrl());
        args.put("DoctorAutograph", orderInfoModel.getDoctorAutograph());
        FacadeProtocol protocol = new FacadeProtocol(FacadeConfig.getUrl(), "Drug", "savePicOrder", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        Log.e("savePicOrder", protocol.toString());

        SimpleRxConnectManager.request(activity, activity.getClass(), protocol, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io()).map(new Func1<Pair<Message, Message>, String>() {

                    @Override
                    public String call(Pair<Message, Message> messageMessagePair) {
                        if (messageMessagePair.second != null) {//服务异常
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        final JsonNode responseJsonNode = ((ResponseProtocol<JsonNode>) messageMessagePair.first.protocol).getResponse();

                        //result 错误
                        String result = responseJsonNode.get("result").asText();
                        if (result.equals("0003")) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastCell.toast(activity, responseJsonNode.get("msg").asText());
                                }
                            });
                        } else if (!result.equals("0000")) {
                            throw new RxException(responseJsonNode.get("msg").asText());
                        }
                        JsonNode data = responseJsonNode.get("data");
                        //删除购物车
                        DataManager.deleteShopCartsByContactID(orderInfoModel.getContactId());

                        return data.get("orderid").asText();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String orderID) {
                        if (requestDelegate != null) {
                            requestDelegate.run(orderID, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        needShowAlert(activity, "提交订单失败：" + throwable.getMessage());
                        if (requestDelegate != null) {
                            requestDelegate.run(null, new RequestError(throwable));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends PhoneNumber and CheckCode to Login.loginByCheckCode without attaching a token. The
     * callback ignores both the response and any error, so this method reports nothing back to its
     * caller.
     */
    public static void loginByCheckCode(int requestId, final String phoneNumber, final String checkCode) {
        Map<String, Object> args = new HashMap<>();
        args.put("PhoneNumber", phoneNumber);
        args.put("CheckCode", checkCode);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Login", "loginByCheckCode", args);
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {

            }
        });
    }

    /**
     * Requests a check code for a phone number through Login.getCheckCode, with no token and an
     * empty callback, so neither success nor failure reaches the caller through this method.
     */
    public static void getCheckCode(int requestId, String phoneNumber) {
        Map<String, Object> args = new HashMap<>();
        args.put("PhoneNumber", phoneNumber);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Login", "getCheckCode", args);
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {

            }
        });
    }

    /**
     * Fetches the order configuration for a contact through Drug.getOtherPrice. Whether extInf is
     * null is the only thing that picks the branch: with no exception, the data object becomes an
     * OrderConfigMode, and otherwise the delegate gets the exception's message.
     */
    @SuppressWarnings("unchecked")
    public static void getOtherPrice(int requestId, String contactId, final RequestDelegate<OrderConfigMode> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("ContactId", contactId);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getOtherPrice", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //get data
                    JsonNode data = response.get("data");
                    OrderConfigMode orderConfigMode = new OrderConfigMode(data);
                    if (requestDelegate != null) {
                        requestDelegate.run(orderConfigMode, null);
                    }
                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });

    }

    /**
     * Loads every drug menu group through Drug.getAllMenuList with no arguments. Each data element
     * becomes a DrugGroupEntity, the whole list is written to the local store, and then the list
     * goes to the delegate.
     */
    @SuppressWarnings("unchecked")
    public static void getAllMenuList(int requestID, final RequestDelegate<List<DrugGroupEntity>> delegate) {
        HashMap<String, Object> args = new HashMap<>();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getAllMenuList", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    List<DrugGroupEntity> drugGroupList = new ArrayList<>();
                    for (JsonNode tmpNode : data) {
                        DrugGroupEntity drugGroupEntity = new DrugGroupEntity(tmpNode);
                        drugGroupList.add(drugGroupEntity);

                    }
                    DataManager.insertDrugGroups(drugGroupList);
                    if (delegate != null) {
                        delegate.run(drugGroupList, null);
                    }
                } else {
                    if (delegate != null) {
                        // Unlike the other id-tagged calls, this wraps extInf itself, so the
                        // RequestError keeps the original exception as its cause and its message
                        // becomes the exception's toString.
                        delegate.run(null, new RequestError(extInf));
                    }
                }
            }
        });
    }


    /**
     * Sends the doctor's profile from a UserMode to Other.updateUserInfo. Its job, subject, work
     * place, practice number, id card number, bank name and bank number fill JobTitle, Section,
     * Hospital, CertificateNo, IdNo, OpeningBank and BankAccount. The stored user is then
     * refreshed from the reply.
     */
    public static void udpateUserInfo(int requestID, final UserMode userMode, final RequestDelegate<UserMode> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("Sex", userMode.getSex());
        args.put("Name", userMode.getName());
        args.put("Email", userMode.getEmail());
        args.put("JobTitle", userMode.getJob());
        args.put("Section", userMode.getSubject());
        args.put("Hospital", userMode.getWorkPlace());
        args.put("Avatar", userMode.getAvatar());
        args.put("CertificateNo", userMode.getPracticeNum());
        args.put("IdNo", userMode.getIdCardNum());
        args.put("OpeningBank", userMode.getBankName());
        args.put("BankAccount", userMode.getBankNum());
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Other", "updateUserInfo", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }

                    //data 数据
                    JsonNode data = response.get("data");
                    // The whole data node is stored first, then data.wsdocguid is also stored
                    // under "USER_GUID". The delegate receives the user as UserController reloads
                    // it, not the userMode that was passed in.
                    UserController.getInstance().putValueNew(data);
                    UserController.getInstance().putValue("USER_GUID", data.get("wsdocguid").asText());

                    if (requestDelegate != null) {
                        requestDelegate.run(UserController.getInstance().loadUser(), null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Adds a goods id to the favorites through Drug.addGoodsToFavorite and reports success as
     * (null, null). A null or empty response returns without any callback.
     */
    public static void addGoodsToFavorite(int requestID, String goodsGuid, final RequestDelegate requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("GoodsGuid", goodsGuid);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "addGoodsToFavorite", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }

                    //data 数据
                    String msg = response.get("msg").asText();
                    // Success is reported only when msg is exactly "1"; a "0000" result with any
                    // other msg ends without calling the delegate.
                    if (msg.equals("1")) {
                        if (requestDelegate != null) {
                            requestDelegate.run(null, null);
                        }
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Removes a goods id from the favorites through Drug.deleteFavoriteDrug. A "0000" result is
     * reported as (null, null), and a null or empty response ends with no callback.
     */
    public static void deleteFavoriteDrug(int requestID, String goodsGuid, final RequestDelegate requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("GoodsGuid", goodsGuid);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "deleteFavoriteDrug", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    if (requestDelegate != null) {
                        requestDelegate.run(null, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Sends an order id and contact id to Drug.flushShopCartByOrder and reports success as (null,
     * null). No local cart rows are changed here, unlike the saveOrder paths.
     */
    public static void flushShopCartByOrder(int requestID, String orderId, String contactId, final RequestDelegate requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("OrderId", orderId);
        args.put("ContactId", contactId);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "flushShopCartByOrder", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    if (requestDelegate != null) {
                        requestDelegate.run(null, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * Fetches the doctor's order statistics through Drug.getDocOrderStatistic and wraps the data
     * object in an AchievementModel for the delegate. A null or empty response produces no
     * callback.
     */
    public static void getDocOrderStatistic(int requestID, final RequestDelegate<AchievementModel> requestDelegate) {
        HashMap<String, Object> args = new HashMap<>();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getDocOrderStatistic", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    AchievementModel achievementModel = new AchievementModel(data);

                    if (requestDelegate != null) {
                        requestDelegate.run(achievementModel, null);
                    }
                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * Calls Drug.getFavoriteMenuList with no arguments. A "0000" result reaches the delegate as
     * (null, null), so the returned data is not passed on.
     */
    public static void getFavoriteMenuList(int requestID, final RequestDelegate requestDelegate) {
        HashMap<String, Object> args = new HashMap<>();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getFavoriteMenuList", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");

                    if (requestDelegate != null) {
                        requestDelegate.run(null, null);
                    }
                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Calls Drug.getFavoriteDrugList with a menu id and paging and sorting values, all sent as the
     * caller's strings. A "0000" result reaches the delegate as (null, null), without the returned
     * data.
     */
    public static void getFavoriteDrugList(int requestID, String mId, String page, String count, String sortField, String lastTime, final RequestDelegate requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("MId", mId);
        args.put("Page", page);
        args.put("Count", count);
        args.put("SortField", sortField);
        args.put("LastTime", lastTime);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getFavoriteDrugList", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");

                    if (requestDelegate != null) {
                        requestDelegate.run(null, null);
                    }
                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * Saves contact data from an AppointmentMode through Contact.saveContactData, sending its
     * phone, guid and name with an empty RemarkName. The returned data becomes a ContactEntity for
     * the delegate and is not written to the local store.
     */
    public static void saveContactData(int requestID, AppointmentMode mode, final RequestDelegate<ContactEntity> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("Phone", mode.getPhone());
        args.put("Guid", mode.getGuid());
        args.put("Name", mode.getName());
        args.put("RemarkName", "");
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Contact", "saveContactData", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    ContactEntity contactEntity = new ContactEntity(data);

                    if (requestDelegate != null) {
                        requestDelegate.run(contactEntity, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }

                }
            }
        });
    }


    /**
     * Calls Contact.checkHealthData for a phone number and hands the delegate the string at
     * data.url. A null or empty response produces no callback.
     */
    public static void getHealthInfoUrl(int requestID, final String phone, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("Phone", phone);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Contact", "checkHealthData", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    String healthUrl = data.get("url").asText();

                    if (requestDelegate != null) {
                        requestDelegate.run(healthUrl, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Registers an account for a phone number through Login.regHxAccount, tagged with the app's
     * package name and the configured company. Success is reported as (null, null).
     */
    public static void regHxAccount(int requestID, String phone, final RequestDelegate<String> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("Phone", phone);
        // AppName is the running application's package name, and Orgguid is the company value held
        // by UserConfig at call time.
        args.put("AppName", ApplicationLike.loader.getApplication().getPackageName());
        args.put("Orgguid", UserConfig.getInstance().getCompany());

        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Login", "regHxAccount", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }

                    if (requestDelegate != null) {
                        requestDelegate.run(null, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * Fetches robot entries through Other.syncRobotList using a LastTime the caller supplies,
     * unlike the contact syncs, which read theirs from DataManager. Each data element becomes a
     * RobotEntity, and the list is returned without being stored.
     */
    public static void syncRobotList(int requestID, long lastTime, final RequestDelegate<List<RobotEntity>> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("LastTime", lastTime);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Other", "syncRobotList", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    List<RobotEntity> robotList = new ArrayList<>();
                    for (JsonNode tmpData : data) {
                        RobotEntity robotEntity = new RobotEntity(tmpData);
                        robotList.add(robotEntity);
                    }

                    if (requestDelegate != null) {
                        requestDelegate.run(robotList, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Saves a contact's complaint, diagnosis and note from a MedicalRecordModel through
     * Drug.saveHistoryRecipe and reports success as (null, null).
     */
    public static void saveMedicalRecord(int requestID, String contactId, MedicalRecordModel rxModel, final RequestDelegate requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("ContactId", contactId);
        args.put("ChiefComplaint", rxModel.getComplaint());
        args.put("Diagnose", rxModel.getDiagnose());
        args.put("Note", rxModel.getNote());
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "saveHistoryRecipe", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }

                    if (requestDelegate != null) {
                        requestDelegate.run(null, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Fetches a contact's record through Drug.getHistoryRecipe, passing the caller's IfAll string
     * unchanged, and wraps the single data object in one MedicalRecordModel.
     */
    public static void getMedicalRecord(int requestID, String contactId, String ifAll, final RequestDelegate<MedicalRecordModel> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("ContactId", contactId);
        args.put("IfAll", ifAll);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getHistoryRecipe", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    MedicalRecordModel rxModel = new MedicalRecordModel(data);

                    if (requestDelegate != null) {
                        requestDelegate.run(rxModel, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * Fetches every stored record for a contact through Drug.getAllHistoryRecipe and builds one
     * MedicalRecordModel per data element.
     */
    public static void getAllMedicalRecord(int requestID, String contactId, final RequestDelegate<List<MedicalRecordModel>> requestDelegate) {
        Map<String, Object> args = new HashMap<>();
        args.put("ContactId", contactId);
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Drug", "getAllHistoryRecipe", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    List<MedicalRecordModel> recordList = new ArrayList<>();
                    for (JsonNode tmpData : data) {
                        MedicalRecordModel medicalRecordModel = new MedicalRecordModel(tmpData);
                        // Records whose isEmpty is true are dropped, so three returned records
                        // with one empty give the delegate a list of two.
                        if (!medicalRecordModel.isEmpty()) {
                            recordList.add(medicalRecordModel);
                        }
                    }

                    if (requestDelegate != null) {
                        requestDelegate.run(recordList, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Fetches the file-upload settings through Other.getFileUploadParams. The resulting
     * CloudConfigModel is pushed into the CloudConfig singleton before the delegate runs, so the
     * shared config is updated even when the delegate is null.
     */
    public static void getFileUploadParams(int requestID, final RequestDelegate<CloudConfigModel> requestDelegate) {
        HashMap<String, Object> args = new HashMap<>();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Other", "getFileUploadParams", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    CloudConfigModel cloudConfigModel = new CloudConfigModel(data);
                    CloudConfig.getInstance().updateConfig(cloudConfigModel);

                    if (requestDelegate != null) {
                        requestDelegate.run(cloudConfigModel, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Fetches the upload key through Other.getFileUploadSecret and gives the delegate the text at
     * data.key; the value is not stored anywhere by this method.
     */
    public static void getFileUploadSecret(int requestID, final RequestDelegate<String> requestDelegate) {
        HashMap<String, Object> args = new HashMap<>();
        XProtocol protocol = new XProtocol(FacadeConfig.getUrl(), "Other", "getFileUploadSecret", args);
        protocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestID, protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception extInf) {
                if (extInf == null) {
                    //result 错误
                    if (response == null || response.size() <= 0) {
                        return;
                    }
                    if (!response.get("result").asText().equals("0000")) {
                        throw new RxException(response.get("msg").asText());
                    }
                    //data 数据
                    JsonNode data = response.get("data");
                    String secret = data.get("key").asText();

                    if (requestDelegate != null) {
                        requestDelegate.run(secret, null);
                    }

                } else {
                    if (requestDelegate != null) {
                        requestDelegate.run(null, new RequestError(extInf.getMessage()));
                    }
                }
            }
        });
    }


    /**
     * The callback contract for every request here. On success the error is null and the result
     * holds the parsed value, or null for calls with no payload. On a reported failure the result
     * is null and the error is set.
     */
    public interface RequestDelegate<T> {
        void run(T t, RequestError error);
    }

    /**
     * Adds no members; it only gives SimpleRxConnectManager.IConnectClient a name under this
     * class.
     */
    public interface RequestClient extends SimpleRxConnectManager.IConnectClient {
    }

    /**
     * The error type handed to delegates. It is built either from a text message on the id-tagged
     * failures or from the throwable that ended an Rx chain.
     */
    public static class RequestError extends Exception {
        public RequestError(String message) {
            super(message);
        }

        /**
         * Java's Exception(Throwable) makes the message the cause's toString, so a wrapped
         * RxException("X") reads as its class name followed by ": X", not just "X".
         */
        public RequestError(Throwable e) {
            super(e);
        }
    }

}
