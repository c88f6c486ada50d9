#!/usr/bin/env python3
# Stand-in for the logistics company's back-end server: a small local HTTP program for the app.
"""Stand-in for the logistics company's back-end server (the real one can't be had).

Answers the app's transactions over HTTP on this machine: POST /<serviceName> with a JSON object
of request params; the reply is a JSON object with serviceName, resCode ("0000" = success),
resMsg, the request's own keys echoed back, and the service's data. Every answer is computed from
the JSON tables in data/ (one per table, each {"_about": ..., "rows": [...]}) and the request.

    python3 stubs/backend/server.py [LIVE_PORT [TEST_PORT]]     (default 18780 18781)

Result codes: 0000 ok, 1001 not found / invalid login, 1002 missing or bad request key,
9999 unknown service or unreadable request.
Paging: pageNum is ZERO-based (the app sends 0 for the first page and shows pageNum 0 as the
first page); numOfItems defaults to 20. totalNumOfPages is 0 when nothing is found.
"""
import datetime
import hashlib
import json
import math
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
PAGE_BASE = 0          # first page number as the app sends it (set to 1 for 1-based paging)
DEFAULT_ITEMS = 20
NOT_FOUND, BAD_PARAM, UNKNOWN = "1001", "1002", "9999"
NOT_ECHOED = {"password"}


def load_tables():
    tables = {}
    for name in sorted(os.listdir(DATA_DIR)):
        if name.endswith(".json"):
            with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
                tables[name[:-5]] = json.load(f)["rows"]
    return tables


DB = load_tables()


class Fail(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


# ------------------------------------------------------------------ helpers: values and filters

def text(v):
    """Every scalar as text; lists and objects recursively."""
    if isinstance(v, dict):
        return {k: text(x) for k, x in v.items()}
    if isinstance(v, (list, tuple)):
        return [text(x) for x in v]
    if v is None:
        return ""
    if isinstance(v, float):
        return ("%.3f" % v).rstrip("0").rstrip(".") if v != int(v) else str(int(v))
    return str(v)


def opt(p, key):
    v = p.get(key)
    return "" if v is None else str(v).strip()


def need(p, key):
    v = opt(p, key)
    if not v:
        raise Fail(BAD_PARAM, "Missing required key '%s'" % key)
    return v


def same(a, b):
    return str(a).strip().upper() == str(b).strip().upper()


def contains(hay, needle):
    return not needle or needle.upper() in str(hay).upper()


def day(v):
    """'2026-12-18', '20261218', '202612181230', '2026/12/18 10:00' -> '20261218' ('' if none)."""
    digits = "".join(ch for ch in str(v) if ch.isdigit())
    return digits[:8] if len(digits) >= 8 else ""


def date_key(p, key):
    v, d = opt(p, key), day(opt(p, key))
    try:
        if v:
            datetime.date(int(d[:4]), int(d[4:6]), int(d[6:8]))
    except ValueError:
        raise Fail(BAD_PARAM, "%s '%s' is not a date (use yyyy-MM-dd or yyyyMMddHHmm)" % (key, v))
    return d


def in_range(value, frm, to):
    d = day(value)
    return (not frm or d >= frm) and (not to or d <= to)


def number(p, key, default):
    v = opt(p, key)
    if v == "":
        return default
    try:
        return int(float(v))
    except (ValueError, OverflowError):
        raise Fail(BAD_PARAM, "%s '%s' is not a number" % (key, v))


def subsidiary(p):
    """The request's subsidiary as company_no (company_code1 accepted too); unknown -> 1001."""
    s = need(p, "subsidiary")
    for row in DB["subsidiaries"]:
        if same(row["company_no"], s) or same(row["company_code1"], s):
            return row["company_no"]
    raise Fail(NOT_FOUND, "Subsidiary '%s' not found" % s)


def contact_filter(p):
    c = opt(p, "contactID")
    return "" if c.upper() == "ALL" else c


def rows_for(table, p, contact=True, center=False):
    """Rows of a table of the request's subsidiary, contact (unless ''/ALL) and center (if given)."""
    comp, cid = subsidiary(p), contact_filter(p) if contact else ""
    cno = opt(p, "centerNo") if center else ""
    return [r for r in DB[table] if r["COMPANY_NO"] == comp and (not cid or same(r["CONTACT_ID"], cid))
            and (not cno or same(r["CENTER_NO"], cno))]


def page(p, rows, list_key):
    size = number(p, "numOfItems", DEFAULT_ITEMS)
    if size <= 0:
        raise Fail(BAD_PARAM, "numOfItems must be greater than 0")
    num = max(number(p, "pageNum", PAGE_BASE), PAGE_BASE)
    start = (num - PAGE_BASE) * size
    return {list_key: rows[start:start + size], "pageNum": num,
            "totalNumOfPages": math.ceil(len(rows) / size)}


def one(rows, what, value):
    if not rows:
        raise Fail(NOT_FOUND, "%s '%s' not found" % (what, value))
    return rows[0]


def lookup(table, key, value):
    return next((r for r in DB[table] if r[key] == value), {})


def product(no):
    return lookup("products", "PRODUCT_NO", no)


def center_name(no):
    return lookup("centers", "CENTER_NO", no).get("CENTER_NAME", no)


def code_desc(comp, kind, cid):
    return next((r["CODE_DESC"] for r in DB["codes"]
                 if r["COMPANY_NO"] == comp and r["CODE_TYPE"] == kind and r["CODE_ID"] == cid), cid)


def state_of(status):
    s = int(status)
    return "PENDING" if s == 0 else "PROCESSING" if s < 10 else "GI" if s <= 16 else "CLOSED"


def pct(part, total):
    return "%.1f" % (100.0 * part / total) if total else "0.0"


# ------------------------------------------------------------------ services

def login(p):
    uid, pw = need(p, "userID"), need(p, "password")
    user = next((u for u in DB["users"] if u["USER_ID"].lower() == uid.lower()), None)
    if not user or hashlib.sha256(pw.encode()).hexdigest() != user["PASSWORD_SHA256"]:
        raise Fail(NOT_FOUND, "Invalid ID or password.")
    contacts = [c for c in DB["contacts"] if c["CONTACT_ID"] in user["CONTACTS"]]
    comps = [s for s in DB["subsidiaries"] if any(c["COMPANY_NO"] == s["company_no"] for c in contacts)]
    info = [user["USER_ID"], user["USER_EMAIL"], user["USER_FIRST_NAME"], user["USER_LAST_NAME"],
            user["USER_PHONE"], user["USER_MOBILE"], user["USER_DEPT"], user["CONTACT_ID"], user["USER_LANG"],
            user["USER_TYPE"], datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
            ",".join(s["company_code1"] for s in comps), user["USER_COMPANY_CODE"]]
    return {"userID": user["USER_ID"], "userInfo": info,
            "subsidiaries": [{"company_no": s["company_no"], "company_code1": s["company_code1"]} for s in comps],
            "countryList": [{"COUNTRY_NAME": s["COUNTRY_NAME"], "COMPANY_NO": s["company_no"]} for s in comps],
            "centerList": [c for c in DB["centers"] if any(c["COMPANY_NO"] == s["company_no"] for s in comps)],
            "contactList": {s["company_no"]: [{"CONTACT_ID": c["CONTACT_ID"], "CONTACT_NAME": c["CONTACT_NAME"]}
                                              for c in contacts if c["COMPANY_NO"] == s["company_no"]] for s in comps}}


def customer_order(p):
    frm = date_key(p, "strETDFrom")
    rows = sorted((d for d in rows_for("orders", p, center=True) if in_range(d["RDD"], frm, "")),
                  key=lambda d: (d["RDD"], d["RDD_TIME"], d["CLIENT_DO_NO"]))
    return page(p, [{"CUSTOMER_NAME": d["CUSTOMER"], "CLIENT_DO_NO": d["CLIENT_DO_NO"], "DO_NO": d["DO_NO"],
                     "G_STATUS": state_of(d["STATUS"]), "R_DATE_TIME": d["RDD"] + " " + d["RDD_TIME"]}
                    for d in rows], "CustomerOrderList")


def do_info(p):
    no = need(p, "clientDONo")
    d = one([d for d in rows_for("orders", p) if same(d["CLIENT_DO_NO"], no) or same(d["DO_NO"], no)], "DO No", no)
    comp = d["COMPANY_NO"]
    return {"doNo": d["CLIENT_DO_NO"], "clientDONo": d["CLIENT_DO_NO"],
            "DOInfo": [{"STATUS": d["STATUS"], "STATUS_NAME": state_of(d["STATUS"]), "DO_NO": d["DO_NO"],
                        "CLIENT_DO_NO": d["CLIENT_DO_NO"], "DO_type": d["DO_TYPE"], "CENTER_NO": d["CENTER_NO"],
                        "CENTER_NAME": center_name(d["CENTER_NO"]), "DELIVERY_DATE": d["RDD"] + " " + d["RDD_TIME"],
                        "ISSUE_DATE": d["ISSUE_DATE"], "CUSTOMER": d["CUSTOMER"], "DELIVERY_ADDRESS": d["DELIVERY_ADDRESS"]}],
            "orderInfo": [{"Product": l["PRODUCT_NO"], "PRODUCT_NAME": product(l["PRODUCT_NO"]).get("PRODUCT_NAME", ""),
                           "State": code_desc(comp, "STATE", l["STATE"]), "Qty": l["QTY"]} for l in d["LINES"]],
            "moveInfo": [{"Process": m["PROCESS"], "Product": m["PRODUCT_NO"], "State": code_desc(comp, "STATE", m["STATE"]),
                          "Grade": code_desc(comp, "GRADE", m["GRADE"]), "Date": m["DATE"], "Qty": m["QTY"]}
                         for m in d["MOVES"]]}


def to_info(p):
    no = need(p, "clientTONo")
    t = one([t for t in rows_for("tos", p) if same(t["CLIENT_TO_NO"], no)], "TO No", no)
    total, tracking = 0, []
    for e in t["EVENTS"]:
        total += e["CHARGE"]
        tracking.append({"dEvent_Date": e["DATE"], "tEvent_Time": e["TIME"], "STEP_NAME": e["STEP_NAME"],
                         "REMARKS": e["REMARKS"], "VEHICLE_NO": e["VEHICLE_NO"], "DRIVER_NAME": e["DRIVER_NAME"],
                         "CHARGE": e["CHARGE"], "TOTAL_AMOUNT": total})
    return {"toInfo": [{k: t[k] for k in ("CLIENT_TO_NO", "CONTACT_ID", "TO_TYPE", "ORDER_RECEIPT_DATE",
                                          "CUSTOMER_NAME", "AREA_ADDRESS")}],
            "toTrackingInfo": tracking,
            "toItem": [{"PRODUCT_NO": i["PRODUCT_NO"], "PRODUCT_NAME": product(i["PRODUCT_NO"]).get("PRODUCT_NAME", ""),
                        "CARGO_MODEL": product(i["PRODUCT_NO"]).get("MODEL", ""), "CARGO_DESC": i["CARGO_DESC"],
                        "QTY": i["QTY"]} for i in t["ITEMS"]]}


def cargo_track_do(p):
    frm, to, no = date_key(p, "etdFrom"), date_key(p, "etdTo"), opt(p, "doNo")
    rows = [d for d in rows_for("orders", p, center=True) if in_range(d["ISSUE_DATE"], frm, to)
            and (contains(d["CLIENT_DO_NO"], no) or contains(d["DO_NO"], no))]
    rows.sort(key=lambda d: (d["ISSUE_DATE"], d["CLIENT_DO_NO"]), reverse=True)
    return page(p, [{"ISSUE_DATE": d["ISSUE_DATE"], "RDD Date": d["RDD"], "D/O #": d["CLIENT_DO_NO"],
                     "DO_type": d["DO_TYPE"], "Status1": state_of(d["STATUS"]), "DO_NO": d["DO_NO"]} for d in rows],
                "cargoTrackDOList")


def reserved(comp, cno, prod, grade, state):
    """Quantity held by open DOs (pending/processing) for this stock line."""
    return sum(l["QTY"] for d in DB["orders"] if d["COMPANY_NO"] == comp and d["CENTER_NO"] == cno
               and int(d["STATUS"]) < 10 for l in d["LINES"]
               if l["PRODUCT_NO"] == prod and l["GRADE"] == grade and l["STATE"] == state)


def inventory(p):
    comp, cno = subsidiary(p), opt(p, "centerNo")
    pno, grade, state = opt(p, "productNo"), opt(p, "grade"), opt(p, "state")
    rows = []
    for pr in rows_for("products", p):
        if not (contains(pr["PRODUCT_NO"], pno) or same(pr["PRODUCT_ID"], pno)):
            continue
        for s in pr["INVENTORY"]:
            if (cno and not same(s["CENTER_NO"], cno)) or (grade and not same(s["GRADE"], grade)) \
                    or (state and not same(s["STATE"], state)):
                continue
            rows.append({"PRODUCT_NO": pr["PRODUCT_NO"], "PRODUCT_NAME": pr["PRODUCT_NAME"], "PRODUCT_ID": pr["PRODUCT_ID"],
                         "CENTER_NO": s["CENTER_NO"], "CENTER_NAME": center_name(s["CENTER_NO"]),
                         "REMAIN_QTY": s["QTY"],
                         "RESERVED_QTY": reserved(comp, s["CENTER_NO"], pr["PRODUCT_NO"], s["GRADE"], s["STATE"]),
                         "PRODUCT_GRADE": s["GRADE"], "PRODUCT_GRADE_DESC": code_desc(comp, "GRADE", s["GRADE"]),
                         "PRODUCT_STATE": s["STATE"], "PRODUCT_STATE_DESC": code_desc(comp, "STATE", s["STATE"]),
                         "VOLUME": round(s["QTY"] * pr["UNIT_CBM"], 3)})
    rows.sort(key=lambda r: (r["PRODUCT_NO"], r["CENTER_NO"], r["PRODUCT_GRADE"], r["PRODUCT_STATE"]))
    return page(p, rows, "inventoryList")


def grade_n_state(p):
    comp = subsidiary(p)
    lists = {}
    for kind, key in (("GRADE", "gradeList"), ("STATE", "stateList")):
        lists[key] = [{"CODE_ID": "", "CODE_DESC": "All"}] + [{"CODE_ID": c["CODE_ID"], "CODE_DESC": c["CODE_DESC"]}
                                                             for c in DB["codes"] if c["COMPANY_NO"] == comp and c["CODE_TYPE"] == kind]
    return lists


def product_list(p):
    pno, name = opt(p, "productNo"), opt(p, "productName")
    rows = [{"NO": r["PRODUCT_NO"], "NAME": r["PRODUCT_NAME"], "ID": r["PRODUCT_ID"], "MODEL": r["MODEL"],
             "CONTACT_ID": r["CONTACT_ID"]}
            for r in rows_for("products", p) if contains(r["PRODUCT_NO"], pno) and contains(r["PRODUCT_NAME"], name)]
    return page(p, sorted(rows, key=lambda r: r["NO"]), "ProductList")


def pod_list(p):
    comp, no, name = subsidiary(p), opt(p, "podNo"), opt(p, "podName")
    rows = [{"NO": r["POD_NO"], "NAME": r["POD_NAME"], "COUNTRY": r["COUNTRY"]} for r in DB["pods"]
            if r["COMPANY_NO"] == comp and (not no or same(r["POD_NO"], no)) and contains(r["POD_NAME"], name)]
    return page(p, sorted(rows, key=lambda r: (r["NAME"], r["NO"])), "podList")


def vessel_schedule(p):
    comp, pod = subsidiary(p), opt(p, "podNo")
    frm, to = date_key(p, "etdFrom"), date_key(p, "etdTo")
    pods = {r["POD_NO"]: r["POD_NAME"] for r in DB["pods"] if r["COMPANY_NO"] == comp}
    rows = [r for r in DB["vessel_schedules"] if r["COMPANY_NO"] == comp and (not pod or same(r["POD_NO"], pod))
            and in_range(r["ETD"], frm, to)]
    rows.sort(key=lambda r: (r["ETD"], r["VESSEL"]))
    return page(p, [{"VESSEL_VOYOGE": r["VESSEL"] + " " + r["VOYAGE"], "VESSEL": r["VESSEL"], "VOYAGE": r["VOYAGE"],
                     "POD_NO": r["POD_NO"], "POD_NAME": pods.get(r["POD_NO"], ""), "ETD": r["ETD"], "ETA": r["ETA"]}
                    for r in rows], "scheduleList")


def find_bl(comp, no, cid=""):
    return [b for b in DB["bls"] if b["COMPANY_NO"] == comp and (same(b["ORIGINAL_BL_NO"], no) or same(b["BL_NO"], no))
            and (not cid or same(b["CONTACT_ID"], cid))]


def containers_of(bl_no):
    return [c for c in DB["containers"] if c["BL_NO"] == bl_no]


def bl_info(p):
    comp, cid = subsidiary(p), contact_filter(p)
    bl_no, cntr = opt(p, "OriginalBLNo"), opt(p, "cntrNo")
    if bl_no:
        b = one(find_bl(comp, bl_no, cid), "BL No", bl_no)
    elif cntr:
        owners = {c["BL_NO"] for c in DB["containers"] if same(c["CNTR_NO"], cntr)}
        b = one([b for b in DB["bls"] if b["BL_NO"] in owners and b["COMPANY_NO"] == comp
                 and (not cid or same(b["CONTACT_ID"], cid))], "CNTR No", cntr)
    else:
        raise Fail(BAD_PARAM, "Missing required key 'OriginalBLNo' or 'cntrNo'")
    info = {k: v for k, v in b.items() if k != "POS_TIME"}
    return {"OriginalBLNo": b["ORIGINAL_BL_NO"], "BLInfo": [info], "BLPosTime": b["POS_TIME"],
            "CNTRList": [{"CNTR_NO": c["CNTR_NO"], "CNTR_DISP": "%s %s %s" % (c["CNTR_NO"], c["SIZE"], c["TYPE"]),
                          "SEAL_NO": c["SEAL_NO"]} for c in containers_of(b["BL_NO"])]}


def cntr_material(p):
    comp, cntr, bl_no = subsidiary(p), need(p, "CNTRNo"), opt(p, "BLNo")
    bls = find_bl(comp, bl_no, contact_filter(p)) if bl_no else \
        [b for b in DB["bls"] if b["COMPANY_NO"] == comp and (not contact_filter(p) or same(b["CONTACT_ID"], contact_filter(p)))]
    if bl_no and not bls:
        raise Fail(NOT_FOUND, "BL No '%s' not found" % bl_no)
    c = one([c for b in bls for c in containers_of(b["BL_NO"]) if same(c["CNTR_NO"], cntr)], "CNTR No", cntr)
    return {"CNTRNo": c["CNTR_NO"], "BL_NO": c["BL_NO"],
            "MaterialList": [{k: m[k] for k in ("INVOICE_NO", "BUYER_PO_NO", "MATERIAL_NO", "QTY", "UOM")}
                             for m in DB["cntr_materials"] if m["CNTR_NO"] == c["CNTR_NO"] and m["BL_NO"] == c["BL_NO"]]}


def arrival_notice(p):
    comp, no = subsidiary(p), need(p, "blNo")
    bls = {b["BL_NO"]: b for b in find_bl(comp, no, contact_filter(p))}
    n = one([a for a in DB["arrival_notices"] if a["BL_NO"] in bls], "Arrival notice for BL No", no)
    b = bls[n["BL_NO"]]
    return {"arrivalOrderInfo": [{"NOTICE_NO": n["NOTICE_NO"], "ISSUE_DATE": n["ISSUE_DATE"], "BL_NO": b["BL_NO"],
                                  "ORIGINAL_BL_NO": b["ORIGINAL_BL_NO"], "VESSEL": b["VESSEL1"], "POL": b["POL"],
                                  "POD": b["POD"], "ETA": b["ETA"], "QTY": n["QTY"], "UOM": n["UOM"],
                                  "WEIGHT": n["WEIGHT"], "VOLUME": n["VOLUME"],
                                  "CNTR_COUNT": len(containers_of(b["BL_NO"]))}],
            "arrivalChargeInfo": [{"DESC_OF_CHARGE": c["DESC_OF_CHARGE"], "CURRENCY": c["CURRENCY"],
                                   "LOCAL_AMT": c["LOCAL_AMT"], "TAX_RATE": c["TAX_RATE"],
                                   "TAX_AMOUNT": round(c["LOCAL_AMT"] * c["TAX_RATE"] / 100.0, 2)}
                                  for c in n["CHARGES"]]}


def freight_kpi(p):
    uid = need(p, "userID")
    user = one([u for u in DB["users"] if same(u["USER_ID"], uid)], "User", uid)
    rows = []
    for k in DB["freight_kpis"]:
        if k["CONTACT_ID"] in user["CONTACTS"]:
            row = {"CONTACT_ID": k["CONTACT_ID"], "YEAR": k["YEAR"], "KPI_SHORT_NAME": k["KPI_SHORT_NAME"],
                   "KPI_NAME": k["KPI_NAME"], "AVG": round(sum(k["MONTHS"]) / len(k["MONTHS"]), 1)}
            row.update({"%02d" % (i + 1): v for i, v in enumerate(k["MONTHS"])})
            rows.append(row)
    return {"freightKPIList": rows}


def cntr_tracking(p):
    comp, kind, no = subsidiary(p), opt(p, "inputType"), need(p, "inputNo")
    if "CNTR" in kind.upper() or "CONTAINER" in kind.upper():
        cntrs = [c for c in DB["containers"] if same(c["CNTR_NO"], no)
                 and lookup("bls", "BL_NO", c["BL_NO"]).get("COMPANY_NO") == comp]
        what = "CNTR No"
    else:
        cntrs = [c for b in find_bl(comp, no) for c in containers_of(b["BL_NO"])]
        what = "BL No"
    one(cntrs, what, no)
    nos = [c["CNTR_NO"] for c in cntrs]
    events = sorted((e for e in DB["cntr_events"] if e["CNTR_NO"] in nos),
                    key=lambda e: (e["SCHEDULE_DATE"], nos.index(e["CNTR_NO"])))
    return {"RESULT": {"BODY": {"INPUT_TYPE": kind or what, "INPUT_NO": no, "CNTR_COUNT": len(nos)},
                       "REPEAT1": [{"CNTR_NO": e["CNTR_NO"], "EVENT": e["EVENT"], "SCHEDULE_DATE": e["SCHEDULE_DATE"],
                                    "VESSEL": e["VESSEL"], "PORT": e["PORT"],
                                    "REMARK": e["CNTR_NO"] + (" - " + e["REMARK"] if e["REMARK"] else "")}
                                   for e in events]}}


STATES = ("PENDING", "PROCESSING", "GI", "CLOSED")


def pending_groups(p, key):
    """{group: {state: [count, cbm, qty]}} over the DOs of the request."""
    groups = {}
    if key == "CENTER":    # every center of the filter shows, even without DOs
        comp, cno = subsidiary(p), opt(p, "centerNo")
        for c in DB["centers"]:
            if c["COMPANY_NO"] == comp and (not cno or same(c["CENTER_NO"], cno)):
                groups[c["CENTER_NAME"]] = {s: [0, 0.0, 0] for s in STATES}
    for d in rows_for("orders", p, center=True):
        g = groups.setdefault(d["DIVISION"] if key == "DIVISION" else center_name(d["CENTER_NO"]),
                              {s: [0, 0.0, 0] for s in STATES})[state_of(d["STATUS"])]
        g[0] += 1
        g[1] += sum(l["QTY"] * product(l["PRODUCT_NO"]).get("UNIT_CBM", 0) for l in d["LINES"])
        g[2] += sum(l["QTY"] for l in d["LINES"])
    return sorted(groups.items()) if key == "DIVISION" else list(groups.items())


def measure(states, i, suffix=""):
    fmt = (lambda v: "%.3f" % v) if i == 1 else str
    total = sum(states[s][i] for s in STATES)
    row = {"TOTAL" + suffix: fmt(total)}
    row.update({s + suffix: fmt(states[s][i]) for s in STATES})
    row["RATIO" + suffix] = pct(states["CLOSED"][i], total)
    return row


def pending_by_division(p):
    groups = pending_groups(p, "DIVISION")
    return {"RESULT": {"REPEAT1": [dict(DIVISION=g, **measure(s, 0)) for g, s in groups],
                       "REPEAT2": [dict(DIVISION=g, **measure(s, 1, "_CBM"), **measure(s, 2, "_QTY")) for g, s in groups]}}


def pending_by_center(p):
    groups = pending_groups(p, "CENTER")
    return {"RESULT": {"REPEAT%d" % (i + 1): [dict(CENTER=g, **measure(s, i)) for g, s in groups] for i in range(3)}}


SERVICES = {
    "Login": login, "GetCustomerOrder": customer_order, "GetDOInfo": do_info, "GetTOInfo": to_info,
    "GetCargoTrackDO": cargo_track_do, "GetInventoryInquiry2": inventory, "GetProductGradeNState": grade_n_state,
    "GetProductList": product_list, "GetPODList": pod_list, "GetVesselScheduleEx": vessel_schedule,
    "GetBLInfo": bl_info, "GetCNTRMaterial": cntr_material, "GetCargoArrivalNotice": arrival_notice,
    "GetFreightKPI": freight_kpi, "GetCNTRTrackingEx": cntr_tracking,
    "GetPendingReportByDivision": pending_by_division, "GetPendingReportByCenter": pending_by_center,
}


def answer(service, params):
    reply = {k: text(v) for k, v in params.items() if k not in NOT_ECHOED}
    reply.update(serviceName=service, resCode="0000", resMsg="OK")
    handler = SERVICES.get(service)
    try:
        if handler is None:
            raise Fail(UNKNOWN, "Unknown service '%s'" % service)
        reply.update(text(handler(params)))
    except Fail as f:
        reply.update(resCode=f.code, resMsg=f.msg)
    except Exception as ex:     # a bad value type etc.: still answer
        reply.update(resCode=UNKNOWN, resMsg="Server error in %s: %s" % (service, ex))
    return reply


# ------------------------------------------------------------------ HTTP

class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        service = self.path.split("?")[0].strip("/").split("/")[-1]
        try:
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
            params = json.loads(body) if body.strip() else {}
            if not isinstance(params, dict):
                raise ValueError("not an object")
            reply = answer(service, params)
        except ValueError as ex:
            reply = {"serviceName": service, "resCode": UNKNOWN, "resMsg": "Request body is not a JSON object: %s" % ex}
        self.send_json(reply)

    def do_GET(self):
        self.send_json({"serviceName": self.path.strip("/"), "resCode": UNKNOWN, "resMsg": "Use POST with a JSON body"})

    def send_json(self, reply):
        data = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main(argv):
    ports = [int(a) for a in argv] or [18780, 18781]
    servers = [ThreadingHTTPServer(("127.0.0.1", port), Handler) for port in ports]
    for s in servers:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    labels = ["LIVE", "TEST"]
    print("Back-end stand-in ready on " + ", ".join(
        "127.0.0.1:%d%s" % (port, " (%s)" % labels[i] if i < 2 else "") for i, port in enumerate(ports)), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main(sys.argv[1:])
