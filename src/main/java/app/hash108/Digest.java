/*
 * Hashes, scrambles, sorts, buckets and splits ints, longs, doubles, bytes, strings, int grids and
 * string maps. Each method seeds a few int state words from the public seed field and its own
 * constants, then folds each element of a capped prefix of its input into that state: 16x16 grid
 * cells, 32 array or map-free elements, or 64 chars. Null inputs act as empty. The state yields a
 * value per element, or is packed once at the end into an int or a long whose halves come from
 * separate state words. No method writes seed, so calls may come in any order, and results go into
 * newly allocated containers.
 */
package app.hash108;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing19.MixHasher3;

/**
 * Final, so no method can be overridden; all per-call state lives in locals, and the only instance
 * state is the two fields below.
 */
public final class Digest {

    /**
     * Read by the methods below as a starting state word and as a mixing term. It is public and
     * mutable, so reassigning it changes the result of every later call with the same arguments.
     */
    public int seed = 412685;
    /**
     * Final, so the value set by the constructor stays for the life of the instance.
     */
    public final long key;

    /**
     * seed keeps its field initializer 412685; only key is assigned here.
     */
    public Digest() {
        this.key  = 109627506L;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Scramble a single int against the seed
    // ──────────────────────────────────────────────────────────────────────
    public int scramble(int input) {
        // Combines the instance seed with the argument before any bit shuffling.
        int mixed = seed ^ input;
        Integer.reverse(mixed);
        // input & 31 keeps the rotate distance in 0..31. The tail parses as ^ (mixed * input)
        // because * binds tighter than ^.
        int h = Integer.rotateRight(mixed, input & 31) ^ mixed * input;
        // The body runs once, with round = 1, so round - 1 is 0 on that pass.
        for (int round = 1; round > 0; round--) {
            h = Integer.lowestOneBit(round - 1) ^ 0x688ca63;
        }
        // Parses as ((h + h) ^ 0x688ca63), since + binds tighter than ^; y and z are then built
        // from x and h.
        int x = h + h ^ 0x688ca63;
        int y = x + h;
        int z = x ^ (y ^ h);
        // seed & 31 picks the inner rotation, and the subtraction of y happens before the outer
        // XOR: h ^ (rotl(...) - y).
        return h ^ Integer.rotateLeft(z + Integer.rotateLeft(z, seed & 31), 1) - y;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Digest up to 16x16 cells of a grid (each row walked from its end)
    // into a single long
    // ──────────────────────────────────────────────────────────────────────
    public long digestMatrix(int[][] grid) {
        // cursor, drift and step are one running state carried across every cell of every row.
        // They are reset per call, not per row, so the position of a value in the grid affects the
        // digest.
        int cursor = seed;
        int bitCount = Integer.bitCount(cursor);
        int drift  = 109628064;
        int step = bitCount ^ 0x688caa0;
        // A null grid gives zero rows, so the method returns the packing of the initial state.
        // Rows past index 15 are ignored.
        int outerLen = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < outerLen; y++) {
            int[] row = grid[y];
            // A null row is skipped before any state changes, so a grid with a null row digests
            // like the same grid with that row taken out.
            if (row == null) continue;
            // For a 20-entry row innerLen is 16, and the walk below visits indices 15 down to 0,
            // so the first 16 values count, in reverse order.
            int innerLen = Math.min(row.length, 16);
            for (int x = 0; x < innerLen; x++) {
                int cell = grid[y][innerLen - 1 - x];   // reversed column walk
                // Only the low five bits of a cell choose the rotation, so cells 3 and 35 rotate
                // cursor by the same amount here.
                int shift = cell & 31;
                // Parses as drift - ((drift >>> (step & 31)) ^ rotl(cursor, shift)), since >>>
                // binds before ^ and ^ is inside the parentheses.
                int mixed = drift - (drift >>> (step & 31) ^ Integer.rotateLeft(cursor, shift));
                // Three passes compare mixed, shifted by seed & 31, with prev = 2, 1, 0 in turn.
                // On a mismatch cursor grows by (cursor + cell) * 915, otherwise it is XORed with
                // a value built from mixed and step.
                for (int rot = 3; rot > 0; rot--) {
                    int prev = rot - 1;
                    if (mixed >> (seed & 31) != prev)
                        cursor += (cursor + cell) * 915;
                    else
                        cursor ^= (Integer.bitCount(prev) ^ mixed) - mixed * step;
                }
                drift = mixed ^ (Integer.lowestOneBit(cell) ^ step ^ cursor + cell);
                // Each of the three passes rebuilds drift from cursor and the byte-reversed seed,
                // then sets cursor from drift. step ^ step is 0, so cursor becomes drift - seed.
                for (int r2 = 0; r2 < 3; r2++) {
                    drift = Integer.rotateRight(cursor, cursor & 31) + (cursor ^ Integer.reverseBytes(seed));
                    cursor = drift - seed + (step ^ step);
                }
                // shift is the cell's low five bits and moves step before the XOR. The second line
                // subtracts a term that mixes the bit-reversed cell into the next cell's step.
                step = (step - (seed + drift ^ step << shift) ^ (drift + drift) * 935)
                        - (((drift | drift) ^ drift & 0xfa) + (Integer.reverse(cell) ^ drift));
            }
        }
        // The high 32 bits come from (rotl(drift,23) + step) ^ cursor. drift & 0xffffffffL stops
        // sign extension: drift = -1 fills only the low half, instead of the whole long flipping
        // the high bits.
        return (long) (Integer.rotateLeft(drift, 23) + step ^ cursor) << 32 ^ drift & 0xffffffffL;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash each value, then insertion-sort the hashes
    // ──────────────────────────────────────────────────────────────────────
    public int[] sortInsertion(int[] src, boolean descending) {
        // cursor, drift and step form the hashing state that carries from one element to the next.
        int cursor = seed;
        int reverseBytes = Integer.reverseBytes(cursor);
        int drift  = 109627519;
        int step = reverseBytes ^ 0x688c87f;
        // A null array gives an empty result. The output length is min(length, 32), so a
        // 50-element input returns 32 hashes.
        int n      = (src == null) ? 0 : Math.min(src.length, 32);
        int[] buf  = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // key comes from step and cursor alone. Parentheses put the inner XORs ahead of the
            // outer one.
            int key = step ^ (Integer.highestOneBit(cursor) ^ step ^ (Integer.bitCount(step) ^ step));
            // The low two bits of seed * cursor pick one of four updates. Case 2 is the branch
            // that multiplies key by the element v.
            switch (seed * cursor & 3) {
                case 0  -> drift ^= cursor + key;
                case 1  -> drift -= (key | cursor) ^ key & 0x223;
                case 2  -> drift += key * v + (cursor - v);
                default -> cursor = cursor & 0x293 ^ (cursor | key) ^ key - key;
            }
            // Parses as drift ^= ((cursor | drift) ^ (cursor & 0x287)), since & binds tighter than
            // ^ and ^ tighter than |.
            drift ^= (cursor | drift) ^ cursor & 0x287;
            int spread = cursor - (key ^ cursor ^ Integer.rotateRight(key, key & 31));
            step   = (Integer.reverseBytes(drift) ^ cursor) - (Integer.bitCount(spread) ^ drift);
            // The array stores the hash, not v, so the sorted result holds hashes rather than the
            // inputs.
            buf[i] = Integer.rotateLeft(drift, 21) + step ^ cursor;
        }
        // Insertion sort over buf in place. Strict comparisons keep equal hashes in hashing order,
        // so the sort is stable. Ascending {5, 2, 7}: i = 1 moves 5 right and puts 2 at 0, giving
        // {2, 5, 7}; i = 2 sees 5 > 7 false and leaves 7.
        for (int i = 1; i < n; i++) {
            int j = i, key = buf[i];
            while (j > 0 && (descending ? buf[j - 1] < key : buf[j - 1] > key)) {
                // Java takes the left index j before evaluating --j on the right, so this copies
                // buf[j-1] into the old buf[j] and moves j one step left.
                buf[j] = buf[--j];
            }
            // j is where the shifted run stopped, which is the insertion point for key.
            buf[j] = key;
        }
        return buf;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash each value, then selection-sort the hashes
    // ──────────────────────────────────────────────────────────────────────
    public int[] selectionSort(int[] src, boolean descending) {
        // seekPos, probe and delta carry state across elements; probe and delta feed each stored
        // hash.
        int seekPos = seed;
        int reverseBytes = Integer.reverseBytes(seekPos);
        int probe   = 109628415;
        int delta = reverseBytes ^ 0x688cbff;
        // A null array gives an empty result, and at most 32 elements are hashed.
        int n       = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst   = new int[n];
        for (int outer = 0; outer < n; outer++) {
            int item  = src[outer];
            Integer.reverseBytes(probe);
            // Parses as seekPos ^ (seekPos + item).
            int noise = seekPos ^ seekPos + item;
            int gap   = 4;
            int spread;
            // The body runs four times with gap = 4, 3, 2, 1, rotating noise by item & 31 each
            // time. spread is overwritten each pass, so it leaves as (delta + 1) * 685.
            do {
                int shift = item & 31;
                noise += Integer.rotateLeft(noise, shift) - Integer.rotateRight(noise, shift);
                spread = (delta + gap) * 685;
            } while (--gap > 0);
            // spread ^ spread is 0, so this equals (spread + item) ^ spread.
            probe = spread + item ^ (spread ^ spread) ^ spread;
            seekPos = noise ^ probe - seed;
            for (int rep = 2; rep > 0; rep--) {
                // Two passes. The test compares (probe | delta) ^ (probe & 0x11e) with probe; it
                // either grows probe by (probe + seekPos) * 59 or folds probe into delta.
                if (((probe | delta) ^ probe & 0x11e) >= probe)
                    probe += (probe + seekPos) * 59;
                else
                    delta += probe ^ delta;
            }
            delta += (item + probe) * 857;
            // Parses as (rotl(probe, 12) + delta) ^ seekPos.
            dst[outer] = Integer.rotateLeft(probe, 12) + delta ^ seekPos;
        }
        // Selection sort: each pass finds the smallest value, or the largest when descending, in
        // dst[i..n-1] and swaps it to i. Swaps can move equal values past each other, so it is not
        // stable. For n = 32 it makes 496 comparisons.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? dst[j] > dst[pick] : dst[j] < dst[pick]) pick = j;
            // When pick == i the swap writes the same value back.
            int tmp = dst[i]; dst[i] = dst[pick]; dst[pick] = tmp;
        }
        return dst;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Copy a map, keying each entry by prefix + key + a hex hash
    // ──────────────────────────────────────────────────────────────────────
    public Map<String, String> prefixMapKeys(Map<String, String> hills, String digest) {
        // velocity, altitude and gravity carry across entries, so the suffix for an entry depends
        // on every key before it.
        int velocity = seed;
        int bitCount = Integer.bitCount(velocity);
        int altitude = 109628007;
        int gravity = bitCount ^ 0x688ca67;
        // LinkedHashMap keeps output entries in the order the source map's entrySet yields them.
        Map<String, String> alps = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix becomes "" so the keys carry no prefix.
        if (hills == null) return alps;
        if (digest == null) digest = "";
        for (Map.Entry<String, String> peak : hills.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is called on a
            // real string.
            String key = String.valueOf(peak.getKey());
            int frost = key.hashCode();
            // Parses as altitude + (((gravity + velocity) * 451) ^ (gravity >> (seed & 31))).
            int climb = altitude + ((gravity + velocity) * 451 ^ gravity >> (seed & 31));
            // climb ^ climb is 0, so this is gravity ^= gravity - frost, mixing in the key's hash.
            gravity ^= gravity - frost - (climb ^ climb);
            Integer.rotateLeft(velocity, climb & 31);
            int velocityShift = velocity & 31;
            Integer.rotateLeft(climb, velocityShift);
            int frostShift = frost & 31;
            Integer.rotateRight(velocity, frostShift);
            // Three passes, each adding (seed | climb) ^ (climb & 0x3b8) to climb.
            for (int ice = 0; ice < 3; ice++)
                climb += (seed | climb) ^ climb & 0x3b8;
            // The first branch runs only when velocity + gravity wraps to exactly 17. Otherwise
            // gravity absorbs velocity rotated by its own low five bits.
            if (velocity + gravity == 17) {
                velocity += gravity - climb ^ (climb ^ velocity);
                climb += (gravity + climb) * 767;
            } else {
                gravity += Integer.rotateLeft(velocity, velocityShift);
            }
            velocity ^= Integer.rotateLeft(gravity, frostShift) + (frost ^ velocity);
            altitude = climb + (velocity - velocity ^ Integer.rotateRight(gravity, velocity & 31));
            // The new key is prefix + original key + the lowercase hex of (rotl(altitude,22) -
            // gravity) ^ velocity, with no separator and no leading zeros. If two entries produce
            // the same key, put keeps the later value at the first key's position. A null value
            // becomes "null".
            alps.put(digest + key + Integer.toHexString(
                    Integer.rotateLeft(altitude, 22)
                    - gravity ^ velocity), String.valueOf(peak.getValue()));
        }
        return alps;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Copy a map, keying each entry by prefix + key + a hex hash
    // ──────────────────────────────────────────────────────────────────────
    public Map<String, String> mangleMapKeys(Map<String, String> regn, String seal) {
        // axis, gear and bond carry across entries.
        int axis = seed;
        int bitCount = Integer.bitCount(axis);
        int gear = 109627929;
        int bond = bitCount ^ 0x688ca19;
        Map<String, String> keep = new LinkedHashMap<>();
        // A null map gives an empty map, and a null seal becomes "", so keys carry no prefix.
        if (regn == null) return keep;
        if (seal == null) seal = "";
        for (Map.Entry<String, String> entry : regn.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The state update reads only the state, not the entry, so the hex suffix for the i-th
            // entry depends on seed and i alone, and name appears in the output only as text.
            gear += Integer.reverseBytes(gear) ^ gear ^ ((axis | bond) ^ axis & 0xb4);
            int step = gear & 31;
            // Four passes of axis -= (axis - bond) ^ (gear >> step), since - and >> bind tighter
            // than ^.
            for (int i = 0; i < 4; i++)
                axis -= axis - bond ^ gear >> step;
            int lowered = axis - ((bond | bond) ^ bond & 0x318);
            int raised = bond + ((bond | gear) ^ bond & 0xeb);
            axis = lowered - (gear - gear ^ raised - lowered);
            bond = raised + (gear - raised - Integer.rotateRight(axis, raised & 31));
            // Two passes that pull bond into gear and then gear and bond into axis.
            for (int j = 2; j > 0; j--) {
                gear -= (seed + bond) * 417 - (bond >>> (gear & 31));
                axis -= bond - gear + Integer.rotateRight(bond, gear & 31);
            }
            // Key is seal + name + hex of (rotl(gear,24) + bond) ^ axis. A repeated key keeps its
            // first position and takes the later value.
            keep.put(seal + name + Integer.toHexString(
                    Integer.rotateLeft(gear, 24)
                    + bond ^ axis), String.valueOf(entry.getValue()));
        }
        return keep;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Produce one mixed int per input position
    // ──────────────────────────────────────────────────────────────────────
    public int[] mixArray(int[] src) {
        // ledger, spool and bead advance once per position and make up the whole output state.
        int ledger = seed;
        int reverseBytes = Integer.reverseBytes(ledger);
        int spool  = 109627856;
        int bead = reverseBytes ^ 0x688c9d0;
        // A null array gives an empty result, and the output has min(length, 32) entries.
        int n      = (src == null) ? 0 : Math.min(src.length, 32);
        int[] mix  = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            // Parses as spool - ledger + (ledger + bead), which wraps to spool + bead.
            ledger = spool - ledger + (ledger + bead);
            spool = spool - ((spool | seed) ^ spool & 0x163)
                    - (Integer.rotateRight(bead, seed & 31) ^ bead - bead);
            // The first branch runs unless (spool + ledger) * 709 wraps to exactly spool. It
            // shifts bead right by its own low five bits and subtracts that.
            if ((spool + ledger) * 709 != spool)
                bead -= bead >>> (bead & 31);
            else
                ledger -= spool * spool ^ ((bead | 1) ^ bead & 0x110);
            // Parses as (rotl(spool, 27) - bead) ^ ledger.
            mix[i]  = Integer.rotateLeft(spool, 27) - bead ^ ledger;
        }
        return mix;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Copy a map, keying each entry by prefix + key + a hex hash
    // ──────────────────────────────────────────────────────────────────────
    public Map<String, String> hashMapKeys(Map<String, String> base, String cap) {
        // arrow, taunt and hint carry across entries, so each suffix depends on the keys before
        // it.
        int arrow = seed;
        int reverseBytes = Integer.reverseBytes(arrow);
        int taunt = 109628012;
        int hint = reverseBytes ^ 0x688ca6c;
        Map<String, String> brew = new LinkedHashMap<>();
        // A null map gives an empty map, and a null cap becomes "".
        if (base == null) return brew;
        if (cap == null) cap = "";
        for (Map.Entry<String, String> pot : base.entrySet()) {
            String potent = String.valueOf(pot.getKey());
            // The key's String.hashCode is how the key text enters the state, used in the loop
            // below.
            int acid = potent.hashCode();
            // Parses as arrow - (hint - arrow) + (taunt >>> (hint & 31)).
            arrow = arrow - (hint - arrow) + (taunt >>> (hint & 31));
            hint  ^= taunt;
            taunt += (arrow + hint) * 831;
            // Two passes fold the key hash acid into taunt, with taunt rotated by seed & 31, then
            // fold taunt into arrow.
            for (int loop = 2; loop > 0; loop--) {
                taunt -= (arrow ^ acid) + Integer.rotateRight(taunt, seed & 31);
                arrow += taunt ^ arrow;
            }
            // Key is cap + key + hex of (rotl(taunt,2) + hint) ^ arrow. Equal output keys keep the
            // first position and the later value.
            brew.put(cap + potent + Integer.toHexString(
                    Integer.rotateLeft(taunt, 2)
                    + hint ^ arrow), String.valueOf(pot.getValue()));
        }
        return brew;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Digest up to 32 longs into a single long
    // ──────────────────────────────────────────────────────────────────────
    public long digestLongs(long[] src) {
        int flux   = seed;
        int bitCount = Integer.bitCount(flux);
        int rate   = 109628349;
        int amt = bitCount ^ 0x688cbbd;
        // A null array gives zero iterations, and the digest is then the packing of the initial
        // state.
        int max    = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < max; i++) {
            long ev  = src[i];
            // Parses as rate ^ ((flux << (flux & 31)) + rotl(amt, amt & 31)).
            int pulse = rate ^ (flux << (flux & 31)) + Integer.rotateLeft(amt, amt & 31);
            // Folds the two halves by XOR and keeps five bits as a rotate distance. ev =
            // 0x0000000100000002 gives 0x...00000003 after the fold, so hi = 3. Each long enters
            // the digest only through hi.
            int hi   = (int) (ev ^ ev >>> 32) & 31;
            int turned = amt ^ Integer.rotateRight(pulse, hi);
            // Parses as turned ^ ((turned >> (pulse & 31)) ^ ((pulse + flux) * 475)).
            amt = turned ^ (turned >> (pulse & 31) ^ (pulse + flux) * 475);
            // Four passes add pulse to amt, so amt grows by 4 * pulse. flux is set to the same
            // value on each pass, since pulse does not change inside the loop.
            for (int k = 4; k > 0; k--) {
                amt += pulse;
                flux = (seed | pulse) ^ pulse & 0x2b1;
            }
            rate = pulse + (Integer.rotateLeft(amt, hi) - (amt >>> (flux & 31)));
        }
        // The high half is rotl(rate,1) ^ flux ^ amt, and the low half is rate masked to 32 bits
        // so its sign does not spread.
        return (long) (Integer.rotateLeft(rate, 1) ^ flux ^ amt) << 32 ^ rate & 0xffffffffL;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Spread the first 64 chars of a string over 3 weighted buckets
    // ──────────────────────────────────────────────────────────────────────
    public int[] bucketCounts(String s) {
        int slant  = seed;
        int reverse = Integer.reverse(slant);
        int trail  = 109627595;
        int glide = reverse ^ 0x688c8cb;
        // Null is treated as "", which returns {0, 0, 0}.
        if (s == null) s = "";
        int limit  = Math.min(s.length(), 64);
        // Each visited char adds a weight of 1..4 to one counter, so the three counts sum to
        // between limit and 4 * limit.
        int[] rack = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            char spike = s.charAt(idx);
            int haze = glide - Integer.rotateLeft(slant, trail & 31);
            slant += trail - trail;
            // Parses as haze - ((haze + haze) * 891 + (trail + slant) * 593).
            int mist = haze - ((haze + haze) * 891 + (trail + slant) * 593);
            // Three passes with cycle = 3, 2, 1. Each either sets trail to slant, since trail -
            // (trail - slant) is slant, or rotates mist into itself.
            for (int cycle = 3; cycle > 0; cycle--) {
                if (mist + slant >= cycle)
                    trail -= trail - slant;
                else
                    mist += Integer.rotateRight(mist, cycle & 31) + (trail ^ mist);
            }
            // The char enters the state only here. Parses as mist ^ ((spike + slant) ^ (seed *
            // slant)).
            glide = mist ^ (spike + slant ^ seed * slant);
            // & 0x7fffffff clears the sign bit so % 3 gives 0..2, never a negative index. -7 &
            // 0x7fffffff = 2147483641, and 2147483641 % 3 = 1.
            rack[((Integer.rotateLeft(trail, 2) ^ slant ^ glide) & 0x7fffffff) % 3] += (glide & 3) + 1;
        }
        return rack;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Transform up to 32 bytes with a salted feedback state
    // ──────────────────────────────────────────────────────────────────────
    public byte[] transformBytes(byte[] raw, int salt) {
        // salt is XORed with seed, so the same bytes with different salts give different output.
        int lever  = salt ^ seed;
        int bitCount = Integer.bitCount(lever);
        int sprocket = 109627906;
        int groove = bitCount ^ 0x688ca02;
        // A null array gives an empty result, and at most 32 bytes are transformed.
        int cap  = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] spun = new byte[cap];
        for (int idx = 0; idx < cap; idx++) {
            // byte is signed, so values 0x80..0xFF enter the product below as -128..-1; (byte)
            // 0xFF is -1.
            byte b = raw[idx];
            // The shift is seed & 31, and Java masks it to 0..31 as well.
            int gap = groove - (sprocket << (seed & 31));
            // Under wrapping arithmetic, sprocket + gap != gap exactly when sprocket != 0, so the
            // else branch runs only when sprocket is 0.
            if (sprocket + gap != gap) {
                int sum = lever + gap;
                // Reads the old sprocket throughout and writes it once at the end, mixing in lever
                // and the sum lever + gap.
                sprocket = lever - (sprocket + (sum * 773 + ((sprocket | gap) ^ sprocket & 0x77))) + sum * 203;
            } else {
                gap += (seed + gap) * 229;
            }
            // The byte enters the state only through gap * b. Parses as (gap * b) ^ rotl(lever,
            // sprocket & 31).
            int residue = gap * b ^ Integer.rotateLeft(lever, sprocket & 31);
            // residue - residue is 0, so groove = residue ^ (residue - lever).
            groove = residue ^ residue - residue + (residue - lever);
            // The cast keeps only the low 8 bits of rotl(sprocket,22) ^ lever ^ groove.
            spun[idx] = (byte) (Integer.rotateLeft(sprocket, 22) ^ lever ^ groove);
        }
        return spun;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Spread the first 64 chars (last to first) over 8 weighted bins
    // ──────────────────────────────────────────────────────────────────────
    public int[] histogramOfChars(String t) {
        int current  = seed;
        int bitCount = Integer.bitCount(current);
        int distance = 109627958;
        int speed = bitCount ^ 0x688ca36;
        // Null is treated as "", which returns eight zero bins.
        if (t == null) t = "";
        int span     = Math.min(t.length(), 64);
        int[] bins   = new int[8];
        for (int i = 0; i < span; i++) {
            // Walks backwards from the capped end: "abc" visits c, b, a, and a 70-char string
            // visits indices 63 down to 0, ignoring the last 6.
            char letter = t.charAt(span - 1 - i);
            // The char is added as its UTF-16 code unit, so 'A' adds 65.
            int fuel = current + ((distance >>> (speed & 31)) + (letter + speed));
            for (int j = 0; j < 2; j++) {
                // Two passes. If twice speed is below fuel, fuel grows by a rotation of distance;
                // otherwise distance absorbs fuel, speed and the byte-reversed j.
                if (speed + speed < fuel)
                    fuel += Integer.rotateRight(distance, seed & 31) - (seed ^ speed);
                else
                    distance += (fuel + speed) * 981 + (Integer.reverseBytes(j) ^ distance);
            }
            // Parses as fuel + ((fuel ^ seed) - (distance + (distance >> (fuel & 31))) * seed).
            int mixed = fuel + ((fuel ^ seed) - (distance + (distance >> (fuel & 31))) * seed);
            current = mixed - mixed * speed;
            distance = Integer.reverse(current) ^ current ^ ((speed | current) ^ speed & 0x285);
            // speed is never reassigned in this method, so every char adds the same weight (speed
            // & 3) + 1, and the bins sum to span times that weight. & 0x7fffffff keeps the index
            // in 0..7.
            bins[((Integer.rotateLeft(distance, 31) ^ current ^ speed) & 0x7fffffff) % 8] += (speed & 3) + 1;
        }
        return bins;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Spread the first 64 chars (last to first) over 8 weighted bins
    // ──────────────────────────────────────────────────────────────────────
    public int[] histogramOfCharsReversed(String t) {
        int pos = seed;
        int reverse = Integer.reverse(pos);
        int dial = 109628054;
        int dir = reverse ^ 0x688ca96;
        // Null is treated as "", which returns eight zero bins.
        if (t == null) t = "";
        int win  = Math.min(t.length(), 64);
        int[] tray = new int[8];
        for (int k = 0; k < win; k++) {
            // The same backwards walk: "xy" visits y, then x.
            char coin = t.charAt(win - 1 - k);
            // Parses as dir -= (seed * pos) + rotr(pos, pos & 31).
            dir -= seed * pos + Integer.rotateRight(pos, pos & 31);
            // On pass n, pos is XORed with dir - coin and dir is set to dial + n. The XORs use the
            // dir from above, then dial, then dial + 1, and dir leaves the loop as dial + 2.
            for (int n = 0; n < 3; n++) {
                pos ^= dir - coin;
                dir = dial + n;
            }
            int turned = Integer.rotateLeft(pos, pos & 31);
            // Parses as (pos * coin) - (pos - coin), so the char both scales and offsets pos.
            pos = pos * coin - (pos - coin);
            // The first branch runs only when reverse(dir) ^ dir equals the char code exactly.
            // Both branches rebuild dial from turned.
            if ((Integer.reverse(dir) ^ dir) == coin) {
                pos += dir ^ coin;
                dial = Integer.reverseBytes(turned) ^ pos ^ (seed ^ pos) ^ turned;
            } else {
                dial = turned + (dir >> (turned & 31));
            }
            // Weight (dir & 3) + 1 is 1..4, and the sign-cleared mix picks a bin 0..7.
            tray[((Integer.rotateLeft(dial, 14) - dir ^ pos) & 0x7fffffff) % 8] += (dir & 3) + 1;
        }
        return tray;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash each value, then selection-sort the hashes
    // ──────────────────────────────────────────────────────────────────────
    public int[] sortMixed(int[] batch, boolean descending) {
        int gear1 = seed;
        int reverseBytes = Integer.reverseBytes(gear1);
        int clamp = 109627601;
        int gear2 = reverseBytes ^ 0x688c8d1;
        // A null array gives an empty result, and at most 32 elements are hashed.
        int span  = (batch == null) ? 0 : Math.min(batch.length, 32);
        int[] out = new int[span];
        for (int dial = 0; dial < span; dial++) {
            int unit = batch[dial];
            // Four passes. clamp ^ clamp is 0, so clamp drops by rotl(gear2, gear1 & 31); gear2 -
            // gear2 is 0, so gear2 becomes -(gear2 ^ clamp).
            for (int s = 4; s > 0; s--) {
                clamp -= (clamp ^ clamp) + Integer.rotateLeft(gear2, gear1 & 31);
                gear2 = gear2 - gear2 - (gear2 ^ clamp);
            }
            // The element enters here. Parses as gear1 += (clamp - seed) ^ (gear1 + unit).
            gear1 += clamp - seed ^ gear1 + unit;
            for (int r = 0; r < 2; r++) {
                gear1 += gear2 - gear2;
                Integer.rotateRight(gear2, seed & 31);
            }
            // clamp is reset from gear1 minus the element, so the next element starts from this
            // element's state.
            clamp  = gear1 - unit;
            // The inner gear2 ^ gear2 cancels, so gear2 becomes gear1 ^ (old gear2 + old gear2).
            gear2 ^= gear2 ^ gear1 ^ gear2 + gear2;
            out[dial] = Integer.rotateLeft(clamp, 15) ^ gear1 ^ gear2;
        }
        // Selection sort as in selectionSort: min or max of the tail is swapped to i on each pass,
        // and equal hashes may be reordered.
        for (int i = 0; i < span; i++) {
            int pick = i;
            for (int scan = i + 1; scan < span; scan++)
                if (descending ? out[scan] > out[pick] : out[scan] < out[pick]) pick = scan;
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Count strings under keys of trimmed text + a hex hash bucket
    // ──────────────────────────────────────────────────────────────────────
    public Map<String, Integer> countOccurrences(String[] ledger) {
        int vector = seed;
        int bitCount = Integer.bitCount(vector);
        int leap   = 109628145;
        int offset = bitCount ^ 0x688caf1;
        // A null array gives an empty map, and only the first 32 strings are counted.
        int span   = (ledger == null) ? 0 : Math.min(ledger.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int idx = 0; idx < span; idx++) {
            String note = ledger[idx];
            // A null string hashes as 0 and is counted under "" plus a suffix.
            int val = (note == null) ? 0 : note.hashCode();
            // highestOneBit(val) keeps only the top set bit of the string's hash at this step. The
            // trailing (leap | leap) ^ (leap & 0x1c7) is leap ^ (leap & 0x1c7).
            vector = vector - (leap - offset ^ (Integer.highestOneBit(val) ^ vector)) ^ ((leap | leap) ^ leap & 0x1c7);
            int spread = leap ^ leap * leap + vector * offset;
            // Parses as (spread + spread) ^ (vector * val), the second place the string's hash
            // enters.
            leap = spread + spread ^ vector * val;
            // Three passes with w = 3, 2, 1. offset changes only when (leap | w) ^ (leap & 0x360)
            // equals w; otherwise vector grows by offset + vector.
            for (int w = 3; w > 0; w--) {
                if (((leap | w) ^ leap & 0x360) == w)
                    offset -= (Integer.bitCount(seed) ^ offset) - (offset - offset);
                else
                    vector += offset + vector;
            }
            // Four passes. The test compares leap >>> (vector & 31) with vector, and the branch
            // either multiplies vector by offset and adds leap + val, or XORs in a rotation and a
            // product.
            for (int r = 0; r < 4; r++) {
                if (leap >>> (vector & 31) < vector)
                    vector = vector * offset + (leap + val);
                else
                    vector ^= Integer.rotateRight(vector, offset & 31) ^ vector * leap;
            }
            // The suffix is five bits, so toHexString gives "0" to "1f". With no separator, "x1" +
            // "0" and "x" + "10" both give "x10". The suffix depends on the running state, so
            // equal strings at different positions can land under different keys.
            String key = (note == null ? "" : note.trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(leap, 8) - offset ^ vector) & 0x1f);
            // The first time a key is seen it gets 1, and later hits add 1. LinkedHashMap keeps
            // keys in first-seen order.
            Integer prev = dict.get(key);
            dict.put(key, (prev == null) ? 1 : prev + 1);
        }
        return dict;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Produce one mixed int per input position
    // ──────────────────────────────────────────────────────────────────────
    public int[] mixInts(int[] data) {
        int reverseBytes = Integer.reverseBytes(seed);
        int surge = 109627808;
        int sheen = reverseBytes ^ 0x688c9a0;
        // A null array gives an empty result, and at most 32 ints are mixed.
        int cap   = (data == null) ? 0 : Math.min(data.length, 32);
        int[] blend = new int[cap];
        for (int i = 0; i < cap; i++) {
            int arm = data[i];
            // Parses as rotr(sheen, surge & 31) - ((surge | arm) ^ (surge & 0x58)).
            int pull = Integer.rotateRight(sheen, surge & 31) - ((surge | arm) ^ surge & 0x58);
            int twist = surge ^ pull;
            int shift = pull & 31;
            // Two bits after rotating twist by pull & 31 choose the update; values 2 and 3 share
            // the default.
            switch (Integer.rotateRight(twist, shift) & 3) {
                // The element arm enters through pull here, through the line above and through
                // highestOneBit in the default branch.
                case 0  -> pull -= arm * twist;
                case 1  -> twist *= sheen;
                default -> sheen += (Integer.highestOneBit(arm) ^ twist) + Integer.rotateRight(pull, shift);
            }
            // The two sheen terms cancel, so sheen becomes lowestOneBit(seed) ^ rotr(pull, twist &
            // 31).
            sheen ^= Integer.lowestOneBit(seed) ^ sheen ^ Integer.rotateRight(pull, twist & 31);
            surge = (twist ^ Integer.reverse(seed)) - (seed + sheen);
            // Parses as (rotl(surge, 31) - sheen) ^ pull.
            blend[i] = Integer.rotateLeft(surge, 31) - sheen ^ pull;
        }
        return blend;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash each value, then selection-sort the hashes
    // ──────────────────────────────────────────────────────────────────────
    public int[] sortSelectVariant(int[] raw, boolean descending) {
        int anchor = seed;
        int ripple = 0x688c98c ^ Integer.reverse(anchor);
        // A null array gives an empty result, and at most 32 values are hashed.
        int n      = (raw == null) ? 0 : Math.min(raw.length, 32);
        int[] buf  = new int[n];
        for (int cand = 0; cand < n; cand++) {
            int candVal = raw[cand];
            int rep = 2;
            int low;
            // The do-while body runs twice, rep going 2 to 1 and then 1 to 0, and computes the
            // same low both times.
            do {
                low = Integer.lowestOneBit(ripple) ^ anchor;
            } while (--rep > 0);
            // Parses as anchor + (low - ripple + ((low | ripple) ^ (low & 0x2a8))).
            int shifted = anchor + (low - ripple + ((low | ripple) ^ low & 0x2a8));
            // The value enters bit-reversed, so 1 contributes 0x80000000.
            int mixed = ripple + (Integer.reverse(candVal) ^ shifted);
            anchor = shifted ^ ((mixed | mixed) ^ mixed & 0x140);
            // candVal is added a second time, so it shapes both ripple and, on the next element,
            // low.
            ripple = mixed + (candVal + mixed);
            buf[cand] = Integer.rotateLeft(low, 7) - ripple ^ anchor;
        }
        // Selection sort: smallest holds the largest index when descending. Equal hashes may be
        // reordered by the swaps.
        for (int i = 0; i < n; i++) {
            int smallest = i;
            for (int spin = i + 1; spin < n; spin++)
                if (descending ? buf[spin] > buf[smallest] : buf[spin] < buf[smallest]) smallest = spin;
            int t = buf[i]; buf[i] = buf[smallest]; buf[smallest] = t;
        }
        return buf;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Split the first 64 chars of a string where the hash bits say so
    // ──────────────────────────────────────────────────────────────────────
    public String[] splitOnHashBits(String blarg) {
        int orbit = seed;
        Integer.reverse(orbit);
        if (blarg == null) blarg = "";
        // Null is treated as "", which returns an empty array, and chars past index 63 are
        // dropped.
        int cap   = Math.min(blarg.length(), 64);
        List<String> slices = new ArrayList<>();
        StringBuilder wad = new StringBuilder();
        int mass = 109628354;
        for (int idx = 0; idx < cap; idx++) {
            char bolt = blarg.charAt(idx);
            // Parses as mass ^ (orbit >> (orbit & 31)).
            int pull = mass ^ orbit >> (orbit & 31);
            // Parses as pull ^ ((pull * pull) - (lowestOneBit(bolt) ^ pull)); the char enters
            // through its lowest set bit.
            int gleam = pull ^ pull * pull - (Integer.lowestOneBit(bolt) ^ pull);
            for (int force = 2; force > 0; force--) {
                Integer.rotateRight(orbit, gleam & 31);
                orbit ^= seed + gleam;
            }
            // orbit - orbit is 0, so spring starts at 0. The first pass then adds rotr(orbit, 0),
            // which is orbit, and the second adds orbit rotated by spring's low five bits.
            int spring = orbit - orbit;
            for (int s = 0; s < 2; s++)
                spring += Integer.rotateRight(orbit, spring & 31);
            // Parses as gleam ^ (((spring + spring) * 105) ^ (spring * gleam)).
            mass = gleam ^ ((spring + spring) * 105 ^ spring * gleam);
            // Parses as orbit += (orbit >> (mass & 31)) ^ (mass + orbit).
            orbit += orbit >> (mass & 31) ^ mass + orbit;
            // The char is appended before the cut test, so a cut ends the piece just after this
            // char.
            wad = wad.append(bolt);
            // & 6 tests bits 1 and 2, and the piece is cut when both are 0.
            if (((Integer.rotateLeft(mass, 2) ^ orbit ^ spring) & 6) == 0) {
                slices.add(wad.toString());
                wad = new StringBuilder();
            }
        }
        // Any tail after the last cut is kept, so joining the pieces gives back exactly the first
        // min(length, 64) chars, and no piece is empty.
        if (wad.length() > 0) slices.add(wad.toString());
        return slices.toArray(new String[0]);
    }

    // ──────────────────────────────────────────────────────────────────────
    // Spread the first 64 chars of a string over 16 weighted bins
    // ──────────────────────────────────────────────────────────────────────
    public int[] histogramSixteen(String src) {
        int torque = seed;
        int spin = Integer.reverseBytes(torque) ^ 0x688c985;
        if (src == null) src = "";
        // Null is treated as "", which returns sixteen zero bins.
        int span   = Math.min(src.length(), 64);
        int[] bins = new int[16];
        for (int loc = 0; loc < span; loc++) {
            char micro = src.charAt(loc);
            // Parses as spin ^ (((torque | spin) ^ (torque & 0x9c)) + (torque >>> (spin & 31))).
            int force = spin ^ ((torque | spin) ^ torque & 0x9c) + (torque >>> (spin & 31));
            // Parses as force ^ (rotl(torque, torque & 31) + (force + micro) * 363); the char
            // enters here and again on the next line.
            int shear = force ^ Integer.rotateLeft(torque, torque & 31) + (force + micro) * 363;
            for (int step = 2; step > 0; step--) {
                // Parses as shear ^= (shear >>> (shear & 31)) ^ (109627781 - micro).
                shear ^= shear >>> (shear & 31) ^ 109627781 - micro;
                // torque ^ (shear ^ torque) is shear, so torque leaves the loop equal to the final
                // shear.
                torque ^= shear ^ torque;
            }
            spin = shear + Integer.rotateRight(109627781, seed & 31);
            // The sign bit is cleared before % 16, so cls is 0..15.
            int cls = ((Integer.rotateLeft(109627781, 25) ^ torque ^ spin) & 0x7fffffff) % 16;
            // Each char adds 1..4, so all bins together sum to between span and 4 * span.
            bins[cls] += (spin & 3) + 1;
        }
        return bins;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Running XOR of per-element long hashes
    // ──────────────────────────────────────────────────────────────────────
    public long[] cumulativeHashes(int[] values) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int stamp = 109628391;
        int offset = bitCount ^ 0x688cbe7;
        // A null array gives an empty result, and at most 32 values are hashed.
        int n     = (values == null) ? 0 : Math.min(values.length, 32);
        long[] emit = new long[n];
        long acc  = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as stamp - ((stamp - offset) ^ ((seed + stamp) * 177)).
            int slot = stamp - (stamp - offset ^ (seed + stamp) * 177);
            for (int p = 2; p > 0; p--) {
                // base is never reassigned here, so the test base * p >= p depends only on seed
                // and p = 2, 1. The true arm multiplies slot by the value v.
                slot ^= base * p >= p ? slot * v - Integer.rotateLeft(base, slot & 31) : slot * offset;
            }
            // Two bits of reverse(offset) ^ slot pick the update; 2 and 3 share the default, which
            // changes offset instead of slot.
            switch ((Integer.reverse(offset) ^ slot) & 3) {
                case 0  -> slot -= base ^ v;
                case 1  -> slot = base - slot;
                default -> offset -= Integer.rotateLeft(offset, base & 31);
            }
            // Parses as slot ^ ((slot + v) - (v * slot)).
            int mixed = slot ^ slot + v - v * slot;
            int folded = mixed - (offset * seed - (offset + offset));
            offset += folded + base;
            stamp = folded + ((base << (seed & 31)) - (Integer.highestOneBit(seed) ^ offset));
            // emit[i] is the XOR of the packed values of elements 0..i, so emit[i] ^ emit[i-1]
            // gives element i's own packed value. The masked stamp keeps its sign out of the high
            // half.
            acc ^= (long) (Integer.rotateLeft(stamp, 31) ^ base ^ offset) << 32 ^ stamp & 0xffffffffL;
            emit[i] = acc;
        }
        return emit;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash the first 64 chars of a string with an extra int
    // ──────────────────────────────────────────────────────────────────────
    public int hashStringWithSeed(String raw, int turbulence) {
        // turbulence is XORed with seed, so the same text with a different extra int gives a
        // different hash.
        int warp = turbulence ^ seed;
        int bitCount = Integer.bitCount(warp);
        int twist = 109627657;
        int bend = bitCount ^ 0x688c909;
        // Null is treated as "", so the loop is skipped and the initial state is folded into the
        // result.
        if (raw == null) raw = "";
        int mark = Math.min(raw.length(), 64);
        for (int i = 0; i < mark; i++) {
            char bit = raw.charAt(i);
            // Parses as ((bend ^ reverseBytes(bend)) + (twist + twist)) ^ twist.
            int wobble = (bend ^ Integer.reverseBytes(bend)) + (twist + twist) ^ twist;
            int pushed = warp + (warp - seed);
            // Expands to wobble - pushed - seed, where pushed is 2 * warp - seed.
            int folded = wobble + (wobble - pushed - (wobble + seed));
            twist = folded >> (seed & 31) ^ folded;
            // The char enters only here. Parses as (pushed >> (twist & 31)) - (twist ^ bit).
            warp = (pushed >> (twist & 31)) - (twist ^ bit);
            bend = Integer.highestOneBit(twist) ^ warp;
        }
        // Parses as (rotl(twist, 4) - bend) ^ warp.
        return Integer.rotateLeft(twist, 4) - bend ^ warp;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Copy a map, keying each entry by prefix + key + a hex hash
    // ──────────────────────────────────────────────────────────────────────
    public Map<String, String> mapKeysWithHash(Map<String, String> src, String tag) {
        int ster = seed;
        int reverse = Integer.reverse(ster);
        int load = 109628111;
        int trust = reverse ^ 0x688cacf;
        Map<String, String> seal = new LinkedHashMap<>();
        // A null map gives an empty map, and a null tag becomes "".
        if (src == null) return seal;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> kv : src.entrySet()) {
            String kan = String.valueOf(kv.getKey());
            int hash = kan.hashCode();
            // Parses as ster ^ (rotl(ster, trust & 31) - (load - seed)).
            int lean = ster ^ Integer.rotateLeft(ster, trust & 31) - (load - seed);
            // Four passes: trust drops by load, then load becomes -(trust + load), since load -
            // (trust + load + 0) is -trust.
            for (int i = 0; i < 4; i++) {
                trust -= load;
                load -= trust + load + (load ^ load);
            }
            ster = lean ^ (lean >> (load & 31)) - ((load | seed) ^ load & 0x110);
            // The key hash enters twice. Parses as load ^ ((trust ^ hash) - (load - ster)) ^ (hash
            // * trust).
            int mixed = load ^ (trust ^ hash) - (load - ster) ^ hash * trust;
            // Parses as (mixed & 0x79) ^ (mixed | seed).
            load = mixed & 0x79 ^ (mixed | seed);
            // Key is tag + key + hex of rotl(load,5) ^ ster ^ trust. Colliding keys keep the first
            // position and the later value.
            seal.put(tag + kan + Integer.toHexString(
                    Integer.rotateLeft(load, 5) ^ ster ^ trust), String.valueOf(kv.getValue()));
        }
        return seal;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Split the first 64 chars of a string where the hash bits say so
    // ──────────────────────────────────────────────────────────────────────
    public List<String> splitTokens(String molten) {
        int nozzle = seed;
        int reverseBytes = Integer.reverseBytes(nozzle);
        int flow   = 109627965;
        int heat = reverseBytes ^ 0x688ca3d;
        if (molten == null) molten = "";
        // Null is treated as "", which returns an empty list, and chars past index 63 are dropped.
        int cooled = Math.min(molten.length(), 64);
        List<String> shards = new ArrayList<>();
        StringBuilder gob = new StringBuilder();
        for (int p = 0; p < cooled; p++) {
            char drop = molten.charAt(p);
            // Parses as flow - (((heat + drop) * 413) ^ (flow - heat)).
            int surge = flow - ((heat + drop) * 413 ^ flow - heat);
            // Parses as ((nozzle + seed) * 33) & 3. Only case 0 changes state; it updates heat.
            switch ((nozzle + seed) * 33 & 3) {
                case 0  -> heat ^= nozzle + nozzle + Integer.rotateRight(surge, nozzle & 31);
                case 1  -> Integer.reverse(surge);
                default -> Integer.lowestOneBit(seed);
            }
            // The char scales heat here. Parses as heat * drop + ((seed | nozzle) ^ (nozzle &
            // 0x2e2)).
            flow = heat * drop + ((seed | nozzle) ^ nozzle & 0x2e2);
            int grown = nozzle + ((Integer.highestOneBit(flow) ^ flow) + nozzle * drop);
            nozzle = grown + (Integer.highestOneBit(flow) ^ grown);
            gob = gob.append(drop);
            // Parses as ((rotl(flow, 8) + heat) ^ nozzle) & 1, so the piece is cut whenever that
            // bit is 0.
            if (((Integer.rotateLeft(flow, 8) + heat ^ nozzle) & 1) == 0) {
                shards.add(gob.toString()); gob = new StringBuilder();
            }
        }
        // The tail is kept, so joining the pieces gives back the capped text and no piece is
        // empty.
        if (gob.length() > 0) shards.add(gob.toString());
        return shards;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash the first 64 chars of a string with an extra int
    // ──────────────────────────────────────────────────────────────────────
    public int hashStringChars(String str, int lure) {
        // lure is XORed with seed, so the extra int changes every hash.
        int zest  = lure ^ seed;
        int reverseBytes = Integer.reverseBytes(zest);
        int gauge = 109628281;
        int spark = reverseBytes ^ 0x688cb79;
        // Null is treated as "", which returns the fold of the initial state.
        if (str == null) str = "";
        int len   = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = str.charAt(idx);
            // Parses as (spark + c) & 3. Lane 0 uses the else branch, lane 1 shifts zest by its
            // own low five bits, and lanes 2 and 3 use (gauge + gauge) * 675.
            int lane = spark + c & 3;
            int pivot;
            if (lane != 0) {
                pivot = spark - (lane != 1 ? (gauge + gauge) * 675 : zest >> (zest & 31));
            } else {
                pivot = (gauge ^ c) - (spark & 0x117 ^ (spark | gauge));
            }
            // Both halves parse as (x | y) ^ (x & mask), and gauge's own term reduces to gauge ^
            // (gauge & 0x248).
            gauge -= ((pivot | c) ^ pivot & 0x2f6) - ((gauge | gauge) ^ gauge & 0x248);
            int scaled = zest - gauge * zest;
            int shifted = scaled + c;
            int product = shifted * 455;
            int turned = Integer.rotateRight(pivot, scaled & 31) ^ product;
            // The char enters three times in one step: through pivot, through shifted and directly
            // here.
            zest = turned - c + shifted * 685;
            spark = turned + Integer.rotateLeft(zest, turned & 31);
        }
        // Parses as (rotl(gauge, 6) + spark) ^ zest.
        return Integer.rotateLeft(gauge, 6) + spark ^ zest;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Encode the first 64 chars into printable chars (32..95)
    // ──────────────────────────────────────────────────────────────────────
    public String encodeString(String ore) {
        int chip = seed;
        int bitCount = Integer.bitCount(chip);
        int scan = 109628307;
        int stone = bitCount ^ 0x688cb93;
        // Null is treated as "", which returns "". The output has one char per visited input char.
        if (ore == null) ore = "";
        int len  = Math.min(ore.length(), 64);
        StringBuilder vein = new StringBuilder();
        for (int team = 0; team < len; team++) {
            char gem = ore.charAt(team);
            // chip becomes 2 * chip - scan.
            chip += chip - scan;
            int grind = stone + (((scan | seed) ^ scan & 0x15d) - ((seed | stone) ^ stone & 0x3da));
            int shift = scan & 31;
            int turned = Integer.rotateLeft(chip, shift);
            // turned & 3 is always 0..3, so one of the four case branches runs.
            switch (turned & 3) {
                case 0  -> chip += chip;
                case 1  -> grind ^= chip >>> (gem & 31) ^ scan + chip;
                case 2  -> chip += chip << (grind & 31);
                case 3  -> chip += (scan | scan) ^ scan & 0x84;
                // unreachable: the selector is masked to two bits
                default -> grind += grind - chip - (chip >> shift);
            }
            // Parses as (scan ^ gem) + (gem + chip); the char also sets a shift in case 1.
            scan = (scan ^ gem) + (gem + chip);
            // Three passes: scan absorbs chip shifted by grind & 31, and chip becomes (chip &
            // 0x28d) ^ (chip | scan).
            for (int ring = 3; ring > 0; ring--) {
                scan ^= chip << (grind & 31);
                chip = chip & 0x28d ^ (chip | scan);
            }
            stone = grind ^ Integer.rotateLeft(grind, chip & 31);
            // & 0x3f gives 0..63, and + 32 maps it to chars from ' ' (32) to '_' (95), so the
            // output is printable ASCII.
            vein.append((char) (((Integer.rotateLeft(scan, 15) ^ chip ^ stone) & 0x3f) + 32));
        }
        return vein.toString();
    }

    // ──────────────────────────────────────────────────────────────────────
    // Running sum of per-element long hashes
    // ──────────────────────────────────────────────────────────────────────
    public long[] cumulativeChecksums(int[] data) {
        int cork = seed;
        int reverseBytes = Integer.reverseBytes(cork);
        int washer = 109627959;
        int jam = reverseBytes ^ 0x688ca37;
        // A null array gives an empty result, and at most 32 values are summed.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] stacks = new long[n];
        long drip = 0L;
        for (int q = 0; q < n; q++) {
            int val = data[q];
            // Parses as washer ^ ((jam ^ cork) + ((jam | washer) ^ (jam & 0x3b5))).
            int pin = washer ^ (jam ^ cork) + ((jam | washer) ^ jam & 0x3b5);
            // The value enters here, through (cork | val) ^ (cork & 0x33c).
            jam -= (pin >> (seed & 31)) - ((cork | val) ^ cork & 0x33c);
            // The first branch runs only when (pin | jam) ^ (pin & 0x2a3) is exactly 4.
            if (((pin | jam) ^ pin & 0x2a3) == 4) {
                cork = (cork ^ ((pin | cork) ^ pin & 0x130) - (cork ^ cork))
                        - (pin - pin + Integer.rotateRight(pin, pin & 31));
            } else {
                jam += jam * cork ^ ((cork | cork) ^ cork & 0x31c);
            }
            // The value enters again through cork - val.
            int spread = pin - ((cork + pin) * 235 - (cork - val));
            washer = spread + ((Integer.reverse(val) ^ spread) + (Integer.reverseBytes(jam) ^ jam))
                    ^ cork << (seed & 31);
            // The sum wraps as a long, and a low half that overflows carries into the high half.
            // stacks[i] - stacks[i-1] gives element i's packed value.
            drip += (long) (Integer.rotateLeft(washer, 10) + jam ^ cork) << 32 ^ washer & 0xffffffffL;
            stacks[q] = drip;
        }
        return stacks;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Produce one mixed int per input position
    // ──────────────────────────────────────────────────────────────────────
    public int[] scrambleInts(int[] factory) {
        int driver = seed;
        int bitCount = Integer.bitCount(driver);
        int throne = 109628394;
        int chute = bitCount ^ 0x688cbea;
        // A null array gives an empty result, and at most 32 ints are scrambled.
        int n      = (factory == null) ? 0 : Math.min(factory.length, 32);
        int[] board = new int[n];
        for (int obj = 0; obj < n; obj++) {
            int part = factory[obj];
            for (int sub = 2; sub > 0; sub--) {
                // Two passes with sub = 2, 1. The test compares (throne | sub) ^ (throne & 0x27c)
                // with throne, and the branch changes either chute or driver.
                if (((throne | sub) ^ throne & 0x27c) <= throne)
                    chute -= chute + driver - (chute << (driver & 31));
                else
                    driver ^= throne + sub ^ driver - sub;
            }
            // Runs once with raw = 1, so prev = 0 and Integer.reverse(prev) is 0.
            for (int raw = 1; raw > 0; raw--) {
                int prev = raw - 1;
                // The first branch runs only when (throne + chute) * 975 wraps to exactly chute.
                if ((throne + chute) * 975 == chute)
                    throne += Integer.rotateLeft(driver, throne & 31) ^ ((throne | driver) ^ throne & 0x123);
                else
                    throne ^= (Integer.reverse(prev) ^ chute) - (chute >>> (seed & 31));
            }
            // Parses as chute - ((driver + chute) * 353).
            int spread = chute - (driver + chute) * 353;
            throne -= spread + spread;
            // The element enters only as the rotate distance part & 31, so from the same prior
            // state, values that differ by a multiple of 32 give the same result.
            chute = spread ^ (Integer.rotateRight(spread, part & 31) ^ (Integer.reverseBytes(spread) ^ spread));
            // Parses as (rotl(throne, 13) + chute) ^ driver.
            board[obj] = Integer.rotateLeft(throne, 13) + chute ^ driver;
        }
        return board;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Generate up to 64 pseudo-random longs
    // ──────────────────────────────────────────────────────────────────────
    public List<Long> generateLongs(int seed2) {
        // seed2 both mixes into the state and sets how many values come out.
        int crank = seed ^ seed2;
        int reverse = Integer.reverse(crank);
        int gear  = 109627766;
        int clutch = reverse ^ 0x688c976;
        List<Long> out = new ArrayList<>();
        // A negative seed2 gives an empty list. seed2 = 10 gives 10 longs, and seed2 = 100 gives
        // 64.
        int limit  = Math.max(0, seed2);
        int cap    = Math.min(64, limit);
        for (int i = 0; i < cap; i++) {
            // Parses as (cap - 1 - i) & 31, so it counts down: with cap 10 it runs 9, 8, ..., 0.
            int pivot = cap - 1 - i & 31;
            clutch += (clutch >>> (clutch & 31)) + (gear << pivot);
            Integer.rotateLeft(clutch, gear & 31);
            // Four passes, each adding gear rotated by its own low five bits.
            for (int s = 0; s < 4; s++)
                gear += Integer.rotateLeft(gear, gear & 31);
            // Parses as gear ^ ((bitCount(seed) ^ crank) - (clutch - crank)) ^ ((clutch - clutch)
            // + (clutch >> pivot)).
            gear = gear ^ (Integer.bitCount(seed) ^ crank) - (clutch - crank) ^ clutch - clutch + (clutch >> pivot);
            // High half (rotl(gear,8) + clutch) ^ crank, low half gear masked to 32 bits; the
            // result is boxed into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(gear, 8) + clutch ^ crank) << 32 ^ gear & 0xffffffffL));
        }
        return out;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Running sum of per-element long hashes
    // ──────────────────────────────────────────────────────────────────────
    public long[] checksumArray(int[] vals) {
        int faucet = seed;
        int reverseBytes = Integer.reverseBytes(faucet);
        int pressure = 109628019;
        int drain = reverseBytes ^ 0x688ca73;
        // A null array gives an empty result, and at most 32 values are summed.
        int n        = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] sink   = new long[n];
        long leak    = 0L;
        for (int ripple = 0; ripple < n; ripple++) {
            int ripp = vals[ripple];
            // Parses as (pressure - ripp) ^ (drain - seed).
            pressure = pressure - ripp ^ drain - seed;
            int flow = faucet ^ (Integer.rotateRight(pressure, drain & 31) ^ pressure + drain);
            drain = (drain + (flow >>> (seed & 31))) * flow;
            faucet = flow + (pressure >> (seed & 31));
            // Three passes with i = 0, 1, 2. For i = 0, drain << 0 equals drain, so the first pass
            // always adds faucet + ripp to drain.
            for (int i = 0; i < 3; i++) {
                if (drain << (i & 31) == drain)
                    drain += faucet + ripp;
                else
                    faucet ^= faucet - seed;
            }
            // Wrapping long sum, so sink[i] - sink[i-1] gives element i's packed value.
            leak += (long) (Integer.rotateLeft(pressure, 18) + drain ^ faucet) << 32 ^ pressure & 0xffffffffL;
            sink[ripple] = leak;
        }
        return sink;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Scale up to 32 doubles by hash-derived factors
    // ──────────────────────────────────────────────────────────────────────
    public double[] scaleDoubles(double[] src) {
        int power = seed;
        int reverseBytes = Integer.reverseBytes(power);
        int stop  = 109628025;
        int juice = reverseBytes ^ 0x688ca79;
        // A null array gives an empty result, and at most 32 values are scaled.
        int n     = (src == null) ? 0 : Math.min(src.length, 32);
        double[] res = new double[n];
        for (int idx = 0; idx < n; idx++) {
            double num = src[idx];
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. For 1.0 or 2.0 those bits
            // are all zero, so bits = 0.
            int bits = (int) Double.doubleToLongBits(num);
            // Parses as juice ^= bitCount(bits) ^ power ^ (power >>> (stop & 31)).
            juice ^= Integer.bitCount(bits) ^ power ^ power >>> (stop & 31);
            for (int r = 3; r > 0; r--) {
                // Three passes with r = 3, 2, 1. The test stop - r < r chooses between resetting
                // juice and pulling stop down.
                if (stop - r < r)
                    juice = juice & 0x37b ^ (seed | juice);
                else
                    stop -= (juice << (seed & 31)) + (juice + juice) * 547;
            }
            // bits & 31 picks the shift for power.
            stop = stop + stop - (power << (bits & 31));
            power += (juice >>> (juice & 31)) + (bits ^ stop);
            // The multiplier is 1..128 and the divisor |juice| + 1 is at least 1, so each value is
            // scaled by a finite positive factor. NaN stays NaN, infinities keep their sign, and
            // 0.0 and -0.0 stay zero.
            res[idx] = num * (((Integer.rotateLeft(stop, 18) - juice ^ power) & 0x7f) + 1.0)
                    / (Math.abs((double) juice) + 1.0);
        }
        return res;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Digest up to 16x16 cells of a grid into a single long
    // ──────────────────────────────────────────────────────────────────────
    public long digestMatrixAlt(int[][] mat) {
        int soot  = seed;
        int reverse = Integer.reverse(soot);
        int silt  = 109628294;
        int grime = reverse ^ 0x688cb86;
        // A null grid returns the packing of the initial state, and rows past index 15 are
        // ignored.
        int rows  = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // A null row is skipped before any state changes.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = mat[r][c];
                // Parses as (silt ^ (silt & 0x7f)) - rotr(grime, silt & 31).
                int sift = ((silt | silt) ^ silt & 0x7f) - Integer.rotateRight(grime, silt & 31);
                // Two passes with prev = 1, 0. If grime ^ prev is at least 5, silt is lowered by a
                // mix of sift; otherwise it is scaled by grime.
                for (int t = 2; t > 0; t--) {
                    int prev = t - 1;
                    if ((grime ^ prev) >= 5)
                        silt -= sift ^ grime ^ silt + sift;
                    else
                        silt += grime * silt + (sift - prev);
                }
                // sift ^ sift is 0, so settled works out to sift - silt.
                int cleared = sift ^ sift;
                int settled = cleared - (cleared * sift - (sift - silt));
                // The cell enters only here, through cell ^ silt.
                grime = settled + (cell ^ silt ^ (settled ^ seed));
                soot = sift ^ ((settled | silt) ^ settled & 0x2fd) + (silt - seed);
            }
        }
        // High half (rotl(silt,26) + grime) ^ soot, low half silt masked to 32 bits.
        return (long) (Integer.rotateLeft(silt, 26) + grime ^ soot) << 32 ^ silt & 0xffffffffL;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash a string with an extra int; only its length (up to 64) counts
    // ──────────────────────────────────────────────────────────────────────
    public int hashStringLength(String text, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int left = 109628236;
        int right = reverse ^ 0x688cb4c;
        if (text == null) text = "";
        // With the same salt, "abc" and "xyz" hash alike, and every string of 64 or more chars
        // hashes alike.
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            // Parses as left ^= (mixed << (left & 31)).
            left ^= mixed << (left & 31);
            right -= mixed;
            for (int k = 0; k < 4; k++)
                right -= left ^ left;
            // Parses as right ^ left ^ (right >>> (left & 31)).
            mixed = right ^ left ^ right >>> (left & 31);
            // Three passes assign the same seed ^ mixed, so left leaves as that value.
            for (int k = 0; k < 3; k++)
                left = seed ^ mixed;
        }
        // Parses as rotl(left, 9) ^ mixed ^ right.
        return Integer.rotateLeft(left, 9) ^ mixed ^ right;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Digest up to 16x16 cells of a grid into a single long
    // ──────────────────────────────────────────────────────────────────────
    public long digestGrid(int[][] f) {
        int navi = seed;
        int bitCount = Integer.bitCount(navi);
        int mark = 109628497;
        int drift = bitCount ^ 0x688cc51;
        // A null grid returns the packing of the initial state, and rows past index 15 are
        // ignored.
        int rows = (f == null) ? 0 : Math.min(f.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] frame = f[r];
            // A null row is skipped before any state changes.
            if (frame == null) continue;
            int cellCt = Math.min(frame.length, 16);
            for (int c = 0; c < cellCt; c++) {
                int val = f[r][c];
                // Parses as drift - (bitCount(mark) ^ navi).
                int lowered = drift - (Integer.bitCount(mark) ^ navi);
                drift = lowered + (seed * lowered ^ (Integer.reverseBytes(mark) ^ navi));
                // Four passes. The cell val enters through (mark | val), and mark drops by drift +
                // navi each time.
                for (int s = 4; s > 0; s--) {
                    drift ^= (mark | val) ^ mark & 0x3d5 ^ (Integer.reverse(drift) ^ drift);
                    mark -= drift + navi;
                }
                int grown = mark + (mark + mark + (navi ^ mark));
                // The cell enters again, both scaled by navi and added to grown before the * 367.
                mark = grown - (navi * val + (val + grown) * 367);
            }
        }
        // High half (rotl(mark,13) + drift) ^ navi, low half mark masked to 32 bits.
        return (long) (Integer.rotateLeft(mark, 13) + drift ^ navi) << 32 ^ mark & 0xffffffffL;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Split the first 64 chars, walked last to first, where the hash bits
    // say so
    // ──────────────────────────────────────────────────────────────────────
    public List<String> splitWords(String t) {
        int level = seed;
        int reverseBytes = Integer.reverseBytes(level);
        int terra = 109628074;
        int peak = reverseBytes ^ 0x688caaa;
        if (t == null) t = "";
        // Null is treated as "", which returns an empty list.
        int max = Math.min(t.length(), 64);
        List<String> stone = new ArrayList<>();
        StringBuilder vex = new StringBuilder();
        for (int ptr = 0; ptr < max; ptr++) {
            // The walk runs backwards, so pieces hold reversed text: "abc" cut after every char
            // gives "c", "b", "a". Joining them gives the capped prefix reversed.
            char ghost = t.charAt(max - 1 - ptr);
            peak = (Integer.lowestOneBit(ghost) ^ level) - Integer.rotateRight(peak, level & 31);
            terra ^= seed + level;
            // level only shifts right, without sign, by char & 31; 'a' (97) shifts by 1, while ' '
            // (32) shifts by 0. Once level is 0 it stays 0.
            level >>>= ghost & 31;
            // Four passes assign the same value, so terra leaves as bitCount(level) ^ level.
            for (int tick = 4; tick > 0; tick--) {
                terra = Integer.bitCount(level) ^ level;
            }
            vex = vex.append(ghost);
            // Parses as ((rotl(terra, 15) - peak) ^ level) & 1, so the piece is cut when that bit
            // is 0.
            if (((Integer.rotateLeft(terra, 15) - peak ^ level) & 1) == 0) {
                stone.add(vex.toString()); vex = new StringBuilder();
            }
        }
        // The tail is kept, so no char is lost and no piece is empty.
        if (vex.length() > 0) stone.add(vex.toString());
        return stone;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Transform up to 32 bytes with a salted feedback state
    // ──────────────────────────────────────────────────────────────────────
    public byte[] transformByteArray(byte[] blob, int anchor) {
        // anchor is XORed with seed, so the same bytes give different output per anchor.
        int portal = anchor ^ seed;
        int revolve = Integer.reverse(portal) ^ 0x688c880;
        int orbit = 109627520;
        // A null array gives an empty result, and at most 32 bytes are processed.
        int n   = (blob == null) ? 0 : Math.min(blob.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte is signed, so 0x80..0xFF subtract -128..-1 and raise atom.
            int atom = orbit - blob[idx] - (Integer.reverseBytes(seed) ^ revolve);
            revolve ^= (orbit + orbit) * 545 + atom * revolve;
            // Two passes that grow atom by (orbit ^ atom) + atom * orbit and then rebuild orbit
            // from revolve.
            for (int wave = 2; wave > 0; wave--) {
                atom += (orbit ^ atom) + atom * orbit;
                orbit = (orbit | revolve) ^ revolve & 0x30e;
            }
            // Both passes assign the same value, so revolve leaves as (seed | atom) ^ (atom &
            // 0x17c).
            for (int s = 0; s < 2; s++)
                revolve = (seed | atom) ^ atom & 0x17c;
            orbit = orbit ^ revolve ^ ((seed | atom) ^ atom & 0x112);
            // Parses as atom ^ (rotl(orbit, 17) - revolve); the cast keeps the low 8 bits.
            out[idx] = (byte) (atom ^ Integer.rotateLeft(orbit, 17) - revolve);
        }
        return out;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Mix two ints into one
    // ──────────────────────────────────────────────────────────────────────
    public int mixPair(int first, int second) {
        // The XOR is symmetric, but first is also read alone below, so mixPair(a, b) and
        // mixPair(b, a) can differ.
        int drift = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(drift);
        int pulse = 109628293;
        int flux = reverseBytes ^ 0x688cb85;
        int joined = drift | flux;
        // Parses as ((drift & 0xb7) ^ joined) == first; the first branch runs only on that exact
        // match.
        if ((drift & 0xb7 ^ joined) == first) {
            drift = (flux & 0x349 ^ joined) + Integer.rotateRight(109628293, first & 31);
            flux -= drift - first ^ Integer.rotateLeft(drift, drift & 31);
        } else {
            pulse = 0x688cb85 ^ flux >>> (seed & 31);
        }
        // Parses as ((flux + flux) * 589) ^ drift.
        int wave = (flux + flux) * 589 ^ drift;
        int twist = pulse + wave ^ flux + ((pulse + flux) * 381 + (flux - seed));
        // Three passes with sync = 3, 2, 1. pulse - pulse is 0, so each pass sets pulse = wave +
        // (sync - 1) + (rotr(twist, wave & 31) ^ pulse).
        for (int sync = 3; sync > 0; sync--)
            pulse = wave + (sync - 1) + (pulse - pulse ^ Integer.rotateRight(twist, wave & 31) ^ pulse);
        // rotr(wave, twist & 31) ^ rotl(pulse, 23) ^ twist.
        return Integer.rotateRight(wave, twist & 31) ^ Integer.rotateLeft(pulse, 23) ^ twist;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Last position whose running hash equals the wanted value, or -1
    // ──────────────────────────────────────────────────────────────────────
    public int indexOfHash(int[] arr, int wanted) {
        // wanted seeds the state and is also the target compared below.
        int dream = seed ^ wanted;
        int reverseBytes = Integer.reverseBytes(dream);
        int trip  = 109628361;
        int wave = reverseBytes ^ 0x688cbc9;
        // A null array gives -1, and positions past 31 are never checked.
        int n     = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int q = 4; q > 0; q--) {
                // dream - k > dream for k > 0 only when the subtraction wraps. dream =
                // Integer.MIN_VALUE with q = 4 gives MIN_VALUE - 3, which wraps to MAX_VALUE - 2.
                // For q = 1 the test is always false.
                if (dream - (q - 1) > dream)
                    trip -= (dream + trip) * 625;
                else
                    trip += (wave + trip) * 347;
            }
            int scaled = trip - (wave + seed) * 943;
            // Parses as (dream * scaled) - (scaled + seed).
            dream = dream * scaled - (scaled + seed);
            Integer.highestOneBit(wave);
            trip = Integer.rotateRight(dream, dream & 31) - (wave + dream);
            // A later match overwrites found and the loop does not stop early, so the last
            // matching position is returned.
            if ((Integer.rotateLeft(trip, 19) + wave ^ dream) == wanted)
                found = i;
        }
        return found;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Last position whose running hash equals the key, or -1
    // ──────────────────────────────────────────────────────────────────────
    public int lastIndexOfHash(int[] arry, int key) {
        int flux = seed ^ key;
        Integer.bitCount(flux);
        // A null array gives -1, and positions past 31 are never checked.
        int cap   = (arry == null) ? 0 : Math.min(arry.length, 32);
        int match = -1;
        for (int idx = 0; idx < cap; idx++) {
            int val = arry[idx];
            // Parses as (highestOneBit(seed) ^ flux) - ((flux | 0x688cadb) ^ (flux & 0x1c2)).
            int spout = (Integer.highestOneBit(seed) ^ flux) - ((flux | 0x688cadb) ^ flux & 0x1c2);
            flux ^= flux * spout;
            // Three passes, each rebuilding flux from step, with spout as a fixed term.
            for (int beam = 3; beam > 0; beam--) {
                int step = flux + ((Integer.lowestOneBit(flux) ^ spout) - (109628123 + spout));
                flux = step ^ ((step + 109628123) * 695 ^ spout - 109628123);
            }
            // Parses as (flux ^ (rotl(109628123, 16) - spout)) == key. A later match overwrites
            // match, so the last one wins.
            if ((flux ^ Integer.rotateLeft(109628123, 16) - spout) == key)
                match = idx;
        }
        return match;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Mix a single int
    // ──────────────────────────────────────────────────────────────────────
    public int mixSingle(int x) {
        int star = seed ^ x;
        int nova = Integer.reverse(star) ^ 0x688cc57;
        // x enters both through star and directly here.
        int thread = 109628503 + (nova + x);
        int ash = star - ((thread + x) * 115 + (star + thread) * 133);
        // The branch chooses whether thread or nova takes the next mix.
        if ((ash ^ thread) <= nova) {
            thread ^= (ash + thread) * 375;
        } else {
            int sum = ash + nova;
            // sum * 189 + sum * 93 equals sum * 282.
            nova ^= sum * 189 + sum * 93;
        }
        int[] parts = new int[2];
        // thread ^ thread is 0, so mirror starts as nova rotated by its own low five bits.
        int mirror = (thread ^ thread) + Integer.rotateRight(nova, nova & 31);
        int shard = thread ^ (seed + thread) * 601;
        // The argument enters a third time, bit-reversed, through parts[0].
        parts[0] = Integer.reverse(x) ^ mirror;
        parts[1] = (seed | nova) ^ nova & 0x3a5;
        // Two passes: mirror -= (parts[p] ^ shard) - (mirror + mirror) * 61.
        for (int p = 0; p < 2; p++)
            mirror -= (parts[p] ^ shard) - (mirror + mirror) * 61;
        // Parses as (rotl(shard, 8) + nova) ^ mirror.
        return Integer.rotateLeft(shard, 8) + nova ^ mirror;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Group masked values (walked last to first) into 5 hash buckets
    // ──────────────────────────────────────────────────────────────────────
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int sun = seed;
        int bitCount = Integer.bitCount(sun);
        int wave = 109628138;
        int moon = bitCount ^ 0x688caea;
        // A null array gives an empty map, and at most 32 values are grouped.
        int max = (vals == null) ? 0 : Math.min(vals.length, 32);
        // TreeMap gives ascending bucket keys, and only buckets that got a value appear.
        Map<Integer, List<Integer>> recycle = new TreeMap<>();
        for (int p = 0; p < max; p++) {
            // Visits from the capped end back to index 0, so each bucket's list is in reverse
            // input order.
            int memory = vals[max - 1 - p];
            // The first branch runs only when moon << (seed & 31) equals sun exactly.
            if (moon << (seed & 31) == sun)
                wave -= (moon + wave) * 11;
            else
                sun = sun >> (seed & 31) ^ sun + seed;
            wave = moon + sun - (wave + sun) * 191;
            // The value enters through moon * memory. Parses as sun ^ (sun - seed) ^ ((moon *
            // memory) - rotr(moon, seed & 31)).
            sun = sun ^ sun - seed ^ moon * memory - Integer.rotateRight(moon, seed & 31);
            // The cleared sign bit makes lane 0..4.
            int lane = ((Integer.rotateLeft(wave, 3) + moon ^ sun) & 0x7fffffff) % 5;
            recycle
                    .computeIfAbsent(lane, k -> new ArrayList<>())
                    .add(memory ^ moon);
        }
        return recycle;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Group masked values (walked last to first) into 14 hash buckets
    // ──────────────────────────────────────────────────────────────────────
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] armor) {
        int gem  = seed;
        int stone = Integer.reverse(gem) ^ 0x688cbbe;
        // A null array gives an empty map, and at most 32 values are grouped.
        int max  = (armor == null) ? 0 : Math.min(armor.length, 32);
        Map<Integer, List<Integer>> display = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            // Visits from the capped end back to index 0, so each list is in reverse input order.
            int fit    = armor[max - 1 - i];
            int spread = (stone + (((0x688cbbe | stone) ^ 0x198) + 219256700)) * 109628350;
            // gem ^ gem is 0. Parses as (spread + ((highestOneBit(spread) ^ 0x688cbbe) + (spread
            // << (seed & 31)))) ^ 0.
            stone = spread + ((Integer.highestOneBit(spread) ^ 0x688cbbe) + (spread << (seed & 31))) ^ (gem ^ gem);
            for (int r = 3; r > 0; r--) {
                // Adding Integer.MIN_VALUE flips only the top bit, so each pass XORs gem with (gem
                // >>> (seed & 31)) with its sign bit flipped.
                gem ^= (gem >>> (seed & 31)) + Integer.MIN_VALUE;
                stone += stone >> (gem & 31);
            }
            gem = stone * 109628350;
            // Bucket 0..13 from the sign-cleared mix, in a TreeMap so keys iterate in ascending
            // order.
            int bucket = ((Integer.rotateLeft(109628350, 22) + stone ^ gem) & 0x7fffffff) % 14;
            display.computeIfAbsent(bucket, k -> new ArrayList<>())
                   .add(fit ^ stone);
        }
        return display;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Split the first 64 chars of a string where the hash bits say so
    // ──────────────────────────────────────────────────────────────────────
    public List<String> splitByHash(String text) {
        int queue = seed;
        int flare = Integer.bitCount(queue) ^ 0x688cba2;
        if (text == null) text = "";
        // Null is treated as "", which returns an empty list.
        int tame = Math.min(text.length(), 64);
        List<String> glob = new ArrayList<>();
        StringBuilder lump = new StringBuilder();
        for (int p = 0; p < tame; p++) {
            char k = text.charAt(p);
            // Parses as ((queue + 109628322) * 467) >>> (seed & 31).
            int torque = (queue + 109628322) * 467 >>> (seed & 31);
            // Three passes. Depending on the comparison, flare grows by a shift of itself or
            // torque takes a rotation of flare.
            for (int r = 3; r > 0; r--) {
                int shift = torque & 31;
                if (Integer.rotateRight(109628322, shift) >= flare)
                    flare = (flare ^ seed) + (flare << shift);
                else
                    torque ^= Integer.rotateLeft(flare, flare & 31);
            }
            // The char does not enter the state; it only fills the current piece.
            flare += (torque + 109628322) * 447;
            queue = torque ^ seed * flare;
            lump = lump.append(k);
            // & 3 tests the two low bits, and the piece is cut when both are 0.
            if (((Integer.rotateLeft(109628322, 20) ^ queue ^ flare) & 3) == 0) {
                glob.add(lump.toString());
                lump = new StringBuilder();
            }
        }
        // The tail is kept, so joining the pieces gives back the capped prefix.
        if (lump.length() > 0) glob.add(lump.toString());
        return glob;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Count strings under keys of trimmed text + a hex hash bucket
    // ──────────────────────────────────────────────────────────────────────
    public Map<String, Integer> countStringKeys(String[] stones) {
        int chain = seed;
        Integer.reverse(chain);
        // A null array gives an empty map, and at most 32 strings are counted.
        int span = (stones == null) ? 0 : Math.min(stones.length, 32);
        Map<String, Integer> smelt = new LinkedHashMap<>();
        int scarlet = 109628190;
        for (int idx = 0; idx < span; idx++) {
            String shard = stones[idx];
            // A null string hashes as 0 and is counted under "" plus a suffix.
            int harbor = shard == null ? 0 : shard.hashCode();
            // scarlet ^ scarlet is 0, so linkage = (chain + harbor) * 825.
            int linkage = (scarlet ^ scarlet) + (chain + harbor) * 825;
            int drop = linkage - (Integer.rotateRight(chain, chain & 31) + (Integer.highestOneBit(chain) ^ linkage));
            // Parses as (chain + drop) & 3. Cases 0 and 3 change scarlet or chain; cases 1 and 2
            // change drop.
            switch (chain + drop & 3) {
                case 0 -> scarlet ^= chain * scarlet;
                case 1 -> drop += drop ^ harbor;
                case 2 -> drop ^= drop ^ harbor ^ Integer.rotateRight(drop, drop & 31);
                default -> chain ^= (scarlet + scarlet) * 63;
            }
            int pivot = drop - harbor;
            // The suffix is five bits, hex "0" to "1f", appended to the trimmed text with no
            // separator, so "a1" + "0" and "a" + "10" collide.
            String tag = (shard == null ? "" : shard.trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(scarlet, 9) + pivot ^ chain) & 0x1f);
            // The first sight stores 1 and later sights add 1, in first-seen key order.
            Integer tally = smelt.get(tag);
            smelt.put(tag, (tally == null) ? 1 : tally + 1);
        }
        return smelt;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Finalize a hash from an int pre-mixed by MixHasher3
    // ──────────────────────────────────────────────────────────────────────
    public int finalizeHash(int seedVal) {
        // A new MixHasher3 is built on every call, and seedVal enters the state only through
        // mixInt's return value.
        int mixed = new MixHasher3().mixInt(seedVal);
        int coil = seed ^ mixed;
        int rune = Integer.reverseBytes(coil) ^ 0x688c893;
        int exit = rune + (Integer.highestOneBit(rune) ^ 0x688c893);
        // Parses as 109627539 + (coil - 109627539 + 109627539 * coil), which wraps to coil +
        // 109627539 * coil.
        int sign = 109627539 + (coil - 109627539 + 109627539 * coil);
        // Four passes with i = 4..1. sign absorbs (sign + sign) * 649 each time, and exit drops by
        // a mix of sign, i and coil.
        for (int i = 4; i > 0; i--) {
            sign ^= (sign + sign) * 649;
            exit -= Integer.highestOneBit(i) ^ sign ^ (Integer.reverse(i) ^ coil);
        }
        // Both branches read the current exit and sign. Only the first also mixes the
        // byte-reversed seed into sign.
        if ((Integer.reverseBytes(exit) ^ sign) > exit) {
            sign += Integer.reverseBytes(seed) ^ sign;
            exit -= seed * sign - (coil - mixed);
        } else {
            coil = exit ^ Integer.reverse(coil);
        }
        int folded = exit * sign ^ exit - coil ^ coil;
        // The first term reduces to sign, since folded cancels and sign - sign is 0. The result is
        // sign ^ rotl(sign, 16) ^ exit.
        return folded + (sign - folded - (sign - sign)) ^ Integer.rotateLeft(sign, 16) ^ exit;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Combine two ints into one
    // ──────────────────────────────────────────────────────────────────────
    public int combinePair(int a, int b) {
        // The XOR is symmetric, but a is also read alone below, so combinePair(a, b) and
        // combinePair(b, a) can differ.
        int focal = b ^ a ^ seed;
        int weave = Integer.bitCount(focal) ^ 0x688cb1e;
        int root  = seed;
        // Parses as focal + (((focal | root) ^ (focal & 0x322)) - (focal - root)).
        int lifted = focal + (((focal | root) ^ focal & 0x322) - (focal - root));
        // Under wrapping arithmetic this is just lifted.
        int base = 109628190 - (109628190 - lifted);
        int spread = lifted - weave * a;
        int sum = base + spread;
        int result;
        // The first branch runs unless sum * 897 wraps to exactly base.
        if (sum * 897 != base) {
            result = spread + (spread ^ base);
            weave ^= weave >>> (a & 31);
        } else {
            result = spread ^ sum + ((weave | weave) ^ weave & 0xe2);
        }
        // Parses as (rotl(base, 30) - weave) ^ result.
        return Integer.rotateLeft(base, 30) - weave ^ result;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash each value, then insertion-sort the hashes
    // ──────────────────────────────────────────────────────────────────────
    public int[] sortInsertionReverse(int[] inbound, boolean desc) {
        int seedBase = seed;
        int invert = Integer.bitCount(seedBase) ^ 0x688cb6e;
        int mask = 109628270;
        // A null array gives an empty result, and at most 32 values are hashed.
        int n = (inbound == null) ? 0 : Math.min(inbound.length, 32);
        int[] stored = new int[n];
        for (int i = 0; i < n; i++) {
            // Each value enters only here, scaled by seedBase.
            int spread = mask - inbound[i] * seedBase;
            for (int r = 0; r < 4; r++) {
                spread += Integer.rotateLeft(seedBase, invert & 31);
                // Four XORs with the same Integer.bitCount(seed) cancel, so seedBase ends each
                // element where it started. Each pass adds to spread the rotation of seedBase as
                // it stands at that pass.
                seedBase ^= Integer.bitCount(seed);
            }
            // Parses as spread - ((seedBase | invert) ^ (seedBase & 0x10c)).
            mask = spread - ((seedBase | invert) ^ seedBase & 0x10c);
            invert -= mask * mask;
            // Parses as (rotl(mask, 5) + invert) ^ seedBase.
            stored[i] = Integer.rotateLeft(mask, 5) + invert ^ seedBase;
        }
        // Stable insertion sort as in sortInsertion, with desc choosing descending order.
        for (int k = 1; k < n; k++) {
            int m = k, t = stored[k];
            while (m > 0 && (desc ? stored[m - 1] < t : stored[m - 1] > t)) {
                // The index on the left is read before --m, so stored[m-1] moves right one slot.
                stored[m] = stored[--m];
            }
            stored[m] = t;
        }
        return stored;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash the first 64 chars (last to first) with an extra int
    // ──────────────────────────────────────────────────────────────────────
    public int hashChars(String token, int wave) {
        int rune = wave ^ seed;
        int twist = Integer.reverseBytes(rune) ^ 0x688c938;
        int drift = 109627704;
        // Null is treated as "", which returns the fold of the initial state.
        if (token == null) token = "";
        int bound = Math.min(token.length(), 64);
        for (int j = 0; j < bound; j++) {
            // Walks backwards from the capped end: "ab" is hashed as b, then a.
            char ch = token.charAt(bound - 1 - j);
            // ch & 31 picks the rotation, and drift * seed is added after it.
            int phase = Integer.rotateRight(drift, ch & 31) + drift * seed;
            // Parses as twist += phase + phase - (phase + ch), which adds phase - ch.
            twist += phase + phase - (phase + ch);
            int edge = Integer.lowestOneBit(ch) ^ phase;
            rune = phase + edge - seed * edge + phase;
            // Three passes with f = 3, 2, 1, so rune * (f - 1) is 2 * rune, then rune, then 0.
            for (int f = 3; f > 0; f--) {
                twist = twist ^ edge - twist - (edge - rune) ^ ((seed + rune) * 129 ^ rune * (f - 1));
            }
            // Parses as edge ^ ((reverseBytes(rune) ^ edge) + (seed + rune) * 855).
            drift = edge ^ (Integer.reverseBytes(rune) ^ edge) + (seed + rune) * 855;
        }
        // Parses as (rotl(drift, 5) - twist) ^ rune.
        return Integer.rotateLeft(drift, 5) - twist ^ rune;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Combine two ints into one
    // ──────────────────────────────────────────────────────────────────────
    public int combineSeeds(int seedA, int seedB) {
        // The XOR is symmetric, but seedA is also read alone below, so the argument order can
        // matter.
        int mixed = seedB ^ seedA ^ seed;
        int flipped = Integer.reverseBytes(mixed) ^ 0x688cbe8;
        int zen = 109628392 - (flipped ^ seedA);
        // Parses as (rotr(zen, seedA & 31) + (flipped >>> (zen & 31))) ^ mixed.
        int h = Integer.rotateRight(zen, seedA & 31) + (flipped >>> (zen & 31)) ^ mixed;
        int spread = h * h - (flipped + h) * 329;
        int s = h - (Integer.reverse(zen) ^ h);
        for (int k = 4; k > 0; k--) {
            // s does not change in the loop, so the test checks s shifted left by 4, 3, 2 and 1
            // against 10.
            if (s << (k & 31) >= 10)
                spread += s * s ^ spread + spread;
            else
                spread ^= (spread + s) * 259 + (seed + spread);
        }
        // Parses as s ^ (rotl(zen, 30) + spread).
        return s ^ Integer.rotateLeft(zen, 30) + spread;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Digest up to 32 longs into a single long
    // ──────────────────────────────────────────────────────────────────────
    public long foldLongs(long[] ledger) {
        int fold = seed;
        int bitCount = Integer.bitCount(fold);
        int base = 109627997;
        int cling = bitCount ^ 0x688ca5d;
        // A null array gives zero iterations and returns the packing of the initial state.
        int range = (ledger == null) ? 0 : Math.min(ledger.length, 32);
        for (int j = 0; j < range; j++) {
            long entry = ledger[j];
            base += cling * cling;
            // Parses as cling - ((cling + seed) ^ ((fold + 1) * 473)).
            int tip  = cling - (cling + seed ^ (fold + 1) * 473);
            int memo = fold - (tip ^ tip ^ ((fold | tip) ^ fold & 0x12f)) + tip;
            // The long's halves are XOR-folded and then ORed with base, so set bits of base hide
            // the entry's bits; if base is -1 the slice is -1 whatever the entry.
            int slice = (int) (entry ^ entry >>> 32) | base;
            cling = tip - (seed + memo) * 211 - (base & 0x245 ^ slice);
            // Parses as memo + (slice ^ (base & 0x46)).
            fold = memo + (slice ^ base & 0x46);
        }
        // High half rotl(base,4) ^ fold ^ cling, low half base masked to 32 bits.
        return (long) (Integer.rotateLeft(base, 4) ^ fold ^ cling) << 32 ^ base & 0xffffffffL;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Emit one printable char (32..95) per input char, up to 64; the
    // output depends only on the length
    // ──────────────────────────────────────────────────────────────────────
    public String encodeChars(String formula) {
        int inner = seed;
        int reverse = Integer.reverse(inner);
        int signal = 109627915;
        int ghost = reverse ^ 0x688ca0b;
        if (formula == null) formula = "";
        int trimmed = Math.min(formula.length(), 64);
        StringBuilder hyper = new StringBuilder();
        for (int w = 0; w < trimmed; w++) {
            formula.charAt(trimmed - 1 - w);
            int shade = ghost - (ghost >>> (ghost & 31));
            // Parses as ((highestOneBit(inner) ^ signal) & 3) == 1; in that case shade adds signal
            // rotated by shade & 31.
            if (((Integer.highestOneBit(inner) ^ signal) & 3) == 1)
                shade += Integer.rotateRight(signal, shade & 31) - (signal - signal);
            // Parses as (inner | shade) ^ (inner & 0x3bb).
            int merged = (inner | shade) ^ inner & 0x3bb;
            int shift = shade & 31;
            int turned = Integer.rotateLeft(inner, shift);
            signal = (merged + seed) * 189 + turned;
            ghost = shade ^ inner >> shift;
            // & 0x3f and + 32 give a char between ' ' (32) and '_' (95).
            hyper.append((char) (((Integer.rotateLeft(signal, 2) ^ inner ^ ghost) & 0x3f) + 32));
        }
        return hyper.toString();
    }

    // ──────────────────────────────────────────────────────────────────────
    // Finalize a single int
    // ──────────────────────────────────────────────────────────────────────
    public int finalizeMix(int val) {
        int chirp = seed ^ val;
        int blast = Integer.reverseBytes(chirp) ^ 0x688c99b;
        int ember = chirp + chirp;
        // Both passes assign the same value, so blast leaves as chirp ^ 0x688c99b.
        for (int i = 0; i < 2; i++)
            blast = chirp ^ 0x688c99b;
        // Parses as 219255606 + blast.
        int core = 219255606 + blast;
        int spread = blast ^ core * val;
        // Parses as spread ^ (spread - val).
        int edge = spread ^ spread - val;
        // The first branch runs only when (edge + chirp) * 369 wraps to exactly edge. Otherwise
        // edge is replaced by chirp rotated by seed & 31.
        if ((edge + chirp) * 369 == edge) {
            core = chirp * edge + ember * 641;
            chirp += Integer.highestOneBit(val) ^ chirp;
        } else {
            edge = Integer.rotateRight(chirp, seed & 31);
        }
        // Parses as (rotl(core, 18) + edge) ^ chirp.
        return Integer.rotateLeft(core, 18) + edge ^ chirp;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Scale up to 32 doubles by hash-derived factors
    // ──────────────────────────────────────────────────────────────────────
    public double[] scaleDoublesAlt(double[] in) {
        int spin  = seed;
        int reverseBytes = Integer.reverseBytes(spin);
        int hum   = 109628439;
        int rotDouble = reverseBytes ^ 0x688cc17;
        // A null array gives an empty result, and at most 32 values are scaled.
        int span  = (in == null) ? 0 : Math.min(in.length, 32);
        double[] vibe = new double[span];
        for (int p = 0; p < span; p++) {
            double flux = in[p];
            // Only the low 32 bits of the IEEE 754 pattern enter. For 0.5 or 4.0 they are 0, so
            // phase = 0.
            int phase = (int) Double.doubleToLongBits(flux);
            int drop = hum - Integer.rotateLeft(rotDouble, hum & 31);
            spin ^= rotDouble - phase - (spin >> (spin & 31));
            int wave = drop ^ ((spin | phase) ^ spin & 0x384) + Integer.rotateRight(spin, phase & 31);
            // The signed comparison with phase chooses between rebuilding rotDouble and replacing
            // wave.
            if ((spin ^ rotDouble) < phase) {
                int pulled = rotDouble - (wave - rotDouble + ((spin | wave) ^ spin & 0x189));
                rotDouble = pulled + (spin - seed ^ pulled >>> (pulled & 31));
            } else {
                wave = Integer.reverse(seed) ^ rotDouble;
            }
            // Runs once. Depending on the test, rotDouble becomes wave shifted by its own low five
            // bits, or is XORed with its bit reverse.
            for (int x = 1; x > 0; x--) {
                if ((seed + spin) * 387 <= rotDouble)
                    rotDouble = rotDouble - rotDouble + (wave >>> (wave & 31));
                else
                    rotDouble ^= Integer.reverse(rotDouble);
            }
            hum = wave - ((rotDouble | wave) ^ rotDouble & 0xe4);
            // Multiplier 1..128 over |rotDouble| + 1, so each value is scaled by a finite positive
            // factor; zeros, NaN and infinities keep their kind.
            vibe[p] = flux * (((Integer.rotateLeft(hum, 26) - rotDouble ^ spin) & 0x7f) + 1.0)
                    / (Math.abs((double) rotDouble) + 1.0);
        }
        return vibe;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Group masked values (walked last to first) into 9 hash buckets
    // ──────────────────────────────────────────────────────────────────────
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int lead = seed;
        int reverse = Integer.reverse(lead);
        int mark = 109627976;
        int trail = reverse ^ 0x688ca48;
        // A null array gives an empty map, and at most 32 values are grouped.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Visits from the capped end back to index 0, so each list is in reverse input order.
            int item = values[n - 1 - idx];
            // Parses as lead ^= ((lead | trail) ^ (lead & 0x2fc)) + lead * lead.
            lead ^= ((lead | trail) ^ lead & 0x2fc) + lead * lead;
            // Runs once. mark changes only when highestOneBit(trail) ^ lead equals mark; otherwise
            // trail is lowered.
            for (int r = 1; r > 0; r--) {
                if ((Integer.highestOneBit(trail) ^ lead) == mark)
                    mark -= Integer.reverse(mark) ^ lead;
                else
                    trail -= seed ^ lead ^ lead * lead;
            }
            // lead - lead is 0, so mark = bitCount(lead) ^ lead.
            mark = Integer.bitCount(lead) ^ lead ^ lead - lead;
            trail -= (mark + trail) * 653;
            // Bucket 0..8 from the sign-cleared mix; TreeMap keeps bucket keys ascending.
            int bucket = ((Integer.rotateLeft(mark, 7) + trail ^ lead) & 0x7fffffff) % 9;
            groups.computeIfAbsent(bucket, k -> new ArrayList<>())
                  .add(item ^ trail);
        }
        return groups;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Hash each value, then selection-sort the hashes
    // ──────────────────────────────────────────────────────────────────────
    public int[] sortSelectionAlt(int[] src, boolean descending) {
        int cursor = seed;
        int reverseBytes = Integer.reverseBytes(cursor);
        int probe = 109628412;
        int step = reverseBytes ^ 0x688cbfc;
        // A null array gives an empty result, and at most 32 values are hashed.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            // Parses as probe ^ ((probe + cursor) ^ rotr(probe, step & 31)).
            int mixed = probe ^ (probe + cursor ^ Integer.rotateRight(probe, step & 31));
            probe = mixed ^ mixed >>> (cursor & 31) ^ step >>> (seed & 31);
            cursor ^= probe * probe;
            // Runs once, lowering step by step ^ cursor and then probe by a mix of seed and step.
            for (int r = 1; r > 0; r--) {
                step -= step ^ cursor;
                probe -= ((seed | step) ^ step & 0x15a) + (probe - step);
            }
            // The element enters only through parts[1], as (item | probe) ^ (probe & 0x309).
            int[] parts = {(cursor + step) * 859, (item | probe) ^ probe & 0x309};
            // Two passes: probe ^= step - parts[k] for k = 0, 1.
            for (int k = 0; k < 2; k++)
                probe ^= step - parts[k];
            dst[i] = Integer.rotateLeft(probe, 26) + step ^ cursor;
        }
        // Selection sort as above; equal hashes may be reordered.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? dst[j] > dst[pick] : dst[j] < dst[pick]) pick = j;
            int tmp = dst[i]; dst[i] = dst[pick]; dst[pick] = tmp;
        }
        return dst;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Encode the first 64 chars (last to first) into printable chars
    // (32..95)
    // ──────────────────────────────────────────────────────────────────────
    public String encodeStringReversed(String text) {
        int cursor = seed;
        int reverseBytes = Integer.reverseBytes(cursor);
        int drift = 109627663;
        int step = reverseBytes ^ 0x688c90f;
        if (text == null) text = "";
        // Null is treated as "", which returns "". Output length equals min(length, 64).
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Walks backwards: "ab" encodes b first, so the first output char comes from the last
            // input char.
            char ch = text.charAt(len - 1 - idx);
            int mixed = drift ^ ((cursor | drift) ^ cursor & 0x133) + (Integer.highestOneBit(cursor) ^ step);
            // The char enters only as the shift ch & 31, so 'a' (97) and 'A' (65) both shift by 1.
            cursor += mixed << (ch & 31);
            // Four passes: mixed drops by step shifted by mixed & 31, then cursor absorbs mixed *
            // cursor + (cursor + step).
            for (int r = 4; r > 0; r--) {
                mixed -= step << (mixed & 31);
                cursor ^= mixed * cursor + (cursor + step);
            }
            drift = mixed * cursor + Integer.rotateRight(step, mixed & 31);
            // Four passes with r = 4..1. step is scaled by drift when cursor - drift exceeds
            // drift; otherwise cursor drops by a mix of drift and r.
            for (int r = 4; r > 0; r--) {
                if (cursor - drift > drift)
                    step ^= step * drift;
                else
                    cursor -= ((drift | r) ^ drift & 0x31c) + (cursor + r);
            }
            // Parses as ((rotl(drift, 8) - step) ^ cursor) & 0x3f, plus 32, giving a char between
            // ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(drift, 8) - step ^ cursor) & 0x3f) + 32));
        }
        return out.toString();
    }

}
