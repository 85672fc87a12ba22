/*
 * Provides independent, deterministic scrambling functions over ints, longs, doubles, bytes,
 * strings, arrays, grids and string maps. Each method starts a few local int state words from the
 * seed field and fixed constants, updates them once per input element, and returns either one
 * value per element, a running total, or a single packed result. Inputs are capped at 16, 32 or 64
 * elements, and null inputs are treated as empty. Every method reads seed at call time but never
 * writes it, so calls can come in any order; mixValue first routes its argument through
 * HashMixer2.scrambleIntThird.
 */
package app.hash37;

import app.hash141.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over integers, strings, arrays and maps,
 * driven by a fixed seed.
 */
public final class Mixer2 {

    /**
     * Public and mutable, so reassigning it changes the output of every method from then on; shift
     * amounts are usually taken as seed & 31.
     */
    public int seed = 397164;
    /**
     * Fixed once in the constructor.
     */
    public final long salt;

    /**
     * seed already comes from its field initializer; only salt is assigned here.
     */
    public Mixer2() {
        salt = 995349676L;
    }

    /**
     * The number of rows is n clamped to 0..64, so n = 100 gives 64 rows and n = -5 gives an empty
     * list. n is also xored into the starting state, so the first row for n = 3 differs from the
     * first row for n = 4.
     */
    public List<Long> sequenceLongs(int n) {
        int clock = seed ^ n;
        int alpha = Integer.bitCount(clock) ^ 0x3B53D760;
        int beta = 995350368;
        List<Long> rows = new ArrayList<>();

        // The clamp is recomputed on each test but does not change, because n is never modified in
        // the loop.
        for (int row = 0; row < Math.min(64, Math.max(0, n)); row++) {
            // Additive operators bind before ^, and the two beta terms cancel, so this equals beta
            // ^ (clock + alpha).
            int step = beta ^ clock + beta - (beta - alpha);
            int twist = alpha ^ alpha + clock - (clock + clock) * 925;
            // >>> shifts in zeros from the left, so step contributes a non-negative value here
            // whatever its sign.
            alpha = twist - (twist + twist + (step >>> (twist & 31)));
            // & binds before ^, so the inner term is (step | clock) ^ (step & 0x16D).
            beta = step + (Integer.rotateRight(step, seed & 31) - ((step | clock) ^ step & 0x16D));
            clock += beta << (alpha & 31);
            Integer.rotateRight(clock, clock & 31);
            // Subtracts beta squared twice; int multiplication wraps silently on overflow.
            for (int i = 0; i < 2; i++) clock -= beta * beta;
            // Packs two words into one long: the high 32 bits are the rotated mix, and the low 32
            // bits are beta, read as unsigned because the mask stops sign extension.
            long merged = ((long) (Integer.rotateLeft(beta, 28) ^ clock ^ alpha) << 32)
                    ^ (beta & 0xFFFF_FFFFL);
            rows.add(merged);
        }
        return rows;
    }

    /**
     * Returns one long per input element (at most 32). out[i] is the running accumulator after
     * element i, so each entry builds on all earlier ones.
     */
    public long[] accumulateLongs(int[] values) {
        int guard = Integer.reverse(seed) ^ 0x3B53D6B4;
        int hold = 995350196;
        // A null array gives n = 0 and an empty result instead of an exception.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int probe = values[i];
            int q = guard + seed * hold;
            int swivel = (Integer.rotateRight(hold, hold & 31) & 3);
            // The shift amount comes from the input value, so probe decides how far q is moved.
            if (swivel == 0) hold = hold ^ (hold - seed - (q << (probe & 31)));
            guard = ((hold | probe) ^ (hold & 0x22A));
            // (guard | guard) is just guard, and & binds before ^, so the first part is guard with
            // the bits of 0x162 cleared.
            int mix = ((guard | guard) ^ guard & 0x162) - (hold ^ guard);
            hold -= probe * mix;
            // acc moves down by a packed long each step: the high word is the rotated mix, the low
            // word is hold as unsigned. Long subtraction wraps on overflow.
            acc -= ((long) (Integer.rotateLeft(hold, 29) + guard ^ mix) << 32)
                    ^ (hold & 0xFFFF_FFFFL);
            // Stores the cumulative value, not the step for this element.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts labels under keys formed from the trimmed label plus a state-derived hex suffix. The
     * same label can therefore be counted under different keys at different positions.
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] labels) {
        int trace = seed;
        int rail = 0x3B53D7AE ^ Integer.reverse(trace);
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String text = labels[i];
            int key = text == null ? 0 : text.hashCode();
            int knot = rail - ((trace | key) ^ (trace & 0x1A2));
            int mixed;
            if (key == (trace << 14)) {
                mixed = knot ^ trace + 995350446;
                trace += 0x3B53D7AE ^ mixed;
            } else {
                mixed = knot + ((knot ^ key) + (trace << (seed & 31)));
            }
            int folded;
            // Signed comparison: it chooses between a mix that uses the label hash and one built
            // only from trace and seed.
            if (Integer.rotateLeft(trace, 14) < trace) {
                folded = trace * key ^ (mixed & 0x286 ^ (seed | mixed));
            } else {
                folded = (Integer.reverse(995350446) ^ trace) - (trace - seed);
            }

            Integer.bitCount(folded);
            int shift = key & 31;
            // >> is arithmetic, so a negative folded fills the top bits with ones.
            rail = (folded >> shift) + (0x3B53D7AE ^ folded);
            int turn = folded + Integer.rotateLeft(rail, shift);
            trace = turn - (Integer.rotateRight(rail, turn & 31) - Integer.rotateRight(rail, rail & 31));

            // Masking with 0x1F keeps 0..31, so the suffix is one or two hex digits; for example,
            // label " ab " with suffix value 26 gives the key "ab1a".
            String key2 = ((labels[i] == null) ? "" : labels[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(995350446, 26) + rail ^ trace) & 0x1F);
            // getOrDefault supplies 0 the first time a key appears, so repeated keys are tallied
            // instead of overwritten.
            map.put(key2, map.getOrDefault(key2, 0) + 1);
        }
        return map;
    }

    /**
     * Scans at most the first 32 values and returns the last index whose derived state value
     * equals probe, or -1 if none does or data is null or empty.
     */
    public int findIndex(int[] data, int probe) {
        int p = seed ^ probe;
        int drift = 995349721;
        int q = Integer.reverse(p) ^ 0x3B53D4D9;
        int best = -1;
        // Null data gives n = 0, so the loop is skipped and -1 is returned.
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            int value = data[i];
            int shift = p & 31;
            int turn = q - ((drift + drift) * 351 ^ Integer.rotateLeft(q, shift));
            int lift = (seed + p) * 741 + (turn >> (turn & 31));
            q = turn ^ (lift & 0xCF ^ (lift | turn) ^ Integer.rotateRight(turn, shift));
            int acc = seed + q + ((p + q) * 517 - (Integer.bitCount(q) ^ q));
            // Runs three rounds with round = 2, 1, 0; q - round is int arithmetic and can wrap
            // before the signed comparison.
            for (int round = 2; round >= 0; round--) {
                if (q - round <= p) {
                    q ^= (q + p) * 571;
                } else {
                    // xoring acc into a value that already contains acc leaves acc equal to
                    // Integer.reverseBytes(p).
                    acc ^= Integer.reverseBytes(p) ^ acc;
                }
            }
            // The element value enters the state only as a shift amount, value & 31, applied to p.
            int folded = acc - ((p >> (value & 31)) + q * p);
            drift = folded ^ (folded + folded) * 671 - (q + folded);
            // best is overwritten on each hit, which is why the result is the last match rather
            // than the first.
            if ((Integer.rotateLeft(drift, 14) + q ^ p) == probe) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Folds a grid of up to 16 rows by 16 columns, row by row, into one long. Each row uses its
     * own length, so ragged rows are accepted.
     */
    public long foldRows(int[][] rows) {
        int lead = seed;
        int trail = Integer.bitCount(lead) ^ 0x3B53D862;
        int carry = 995350626;
        // A null grid gives n = 0 and returns the packed starting state.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] cols = rows[i];
            // Null rows are skipped without changing any state.
            if (cols == null) continue;
            // Columns beyond 16 in a row are ignored.
            int m = Math.min(cols.length, 16);
            for (int j = 0; j < m; j++) {
                int magnet = rows[i][j];
                int trailShift = trail & 31;
                int spun = lead ^ Integer.rotateLeft(carry, trailShift);
                int mixed = spun - ((spun + trail) * 479 - (Integer.reverse(carry) ^ trail));
                lead = mixed + (mixed - seed - (carry + mixed));
                int carryShift = carry & 31;
                // roll is 0..3 and picks exactly one of the four updates below.
                int roll = Integer.rotateRight(lead, carryShift) & 3;
                // The cell value enters the state only through its lowest set bit, so 12 and 4
                // both contribute 4, and 0 contributes 0.
                if (roll == 0) trail ^= Integer.lowestOneBit(magnet);
                else if (roll == 1) lead ^= (trail >> carryShift) - Integer.rotateLeft(lead, trailShift);
                else if (roll == 2) trail -= lead * carry;
                else trail -= lead - trail;
                for (int j2 = 0; j2 < 4; j2++) {
                    carry = carry ^ (lead ^ lead) ^ lead;
                }
            }
        }
        // The high word is the rotated combination of carry, trail and lead; the low word is
        // carry, read as unsigned.
        return ((long) (Integer.rotateLeft(carry, 5) - trail ^ lead) << 32) ^ (carry & 0xFFFF_FFFFL);
    }

    /**
     * Builds a 9-slot histogram from at most 64 characters. A null or empty key returns nine
     * zeros.
     */
    public int[] bucketCounts(String key) {
        int ref = seed;
        int orbit = 995349842;
        int compass = Integer.reverse(ref) ^ 0x3B53D552;
        String input = key == null ? "" : key;
        // Only the first 64 characters are read; longer keys ignore the rest.
        int n = Math.min(input.length(), 64);
        int[] wheel = new int[9];

        for (int i = 0; i < n; i++) {
            // Reads those characters from last to first, so "abc" is processed as c, b, a.
            char ch = input.charAt((n - 1) - i);
            int check = (Integer.bitCount(ch) ^ orbit) - (orbit + compass);
            // Signed comparison: for a positive ref it holds only when ref + check overflows.
            if ((ref + check) < check) {
                compass -= compass ^ compass;
            } else {
                check = (check ^ Integer.reverseBytes(ref)) + (ref ^ check);
            }
            orbit = check ^ check ^ check;
            compass -= ref - ref - ch * ref;
            // Clearing the sign bit with MAX_VALUE makes the value non-negative, so % 9 always
            // gives a slot from 0 to 8.
            int slot = ((Integer.rotateLeft(orbit, 17) ^ ref ^ compass) & Integer.MAX_VALUE) % 9;
            // Each character adds 1 to 4, so the slot totals sum to between n and 4n.
            wheel[slot] += (compass & 3) + 1;
        }
        return wheel;
    }

    /**
     * Returns a new map whose keys are tag, then the original key, then a hex suffix that depends
     * on state carried across entries. Entries follow the source's iteration order. A later entry
     * whose new key collides with an earlier one replaces it.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String tag) {
        int life = seed;
        int update = 995350341;
        int mem = Integer.reverseBytes(life) ^ 0x3B53D745;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map, and tag is not examined.
        if (source == null) return result;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = seed;
            update -= mem - base;
            int cross = mem ^ base * life;
            for (int loops = 0; loops < 4; loops++) {
                update -= (update | cross) ^ update & 0x21A;
                life ^= (cross >> (cross & 31)) + (update + update) * 421;
            }
            mem = cross + (seed ^ update);
            int shift = update & 31;
            // The shift binds before the mask, so this is (update << shift) & 3.
            int roll = update << shift & 3;
            if (roll == 0) life = (Integer.reverseBytes(life) ^ life) - Integer.rotateRight(mem, life & 31);
            else if (roll == 1) life ^= life - hash ^ life >>> shift;
            else life ^= life * life;
            // toHexString treats the int as unsigned, giving 1 to 8 digits; for example, -1
            // becomes "ffffffff".
            result.put(tag + key + Integer.toHexString(Integer.rotateLeft(update, 26) - mem ^ life),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Counts labels under keys made of the trimmed label and a hex suffix, in the same form as
     * countTokens. Here the state words are never updated from the label text, so the suffix at
     * each position depends only on seed and the position.
     */
    public Map<String, Integer> countHashes(String[] labels) {
        int signal = seed;
        int index = 0x3B53D7A7 ^ Integer.bitCount(signal);
        int drift = 995350439;
        // At most 32 labels are counted; a null array gives an empty map.
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String token = labels[i];
            if (token != null) {
                token.hashCode();
            }
            // highestOneBit keeps only the top set bit of seed, and the rotation distance comes
            // from index & 31.
            int base = (Integer.highestOneBit(seed) ^ index) + Integer.rotateLeft(signal, index & 31);
            int bits = base + (drift ^ base);
            drift -= drift >> (seed & 31);
            int loops = 2;
            // The do-while runs its body twice, with loops equal to 2 and then 1.
            do {
                if ((bits ^ index) >= loops) {
                    index -= drift - index;
                } else {
                    bits += index;
                }
            } while (--loops > 0);
            int shift = drift & 31;
            index = (index | drift) ^ index & 0x354 ^ Integer.rotateLeft(drift, shift);
            signal = (drift >> shift) + bits;
            int rounds = 1;
            while (rounds-- > 0) {
                if (drift * rounds != 12) {
                    index ^= Integer.rotateRight(index, index & 31);
                } else {
                    drift += signal << (signal & 31);
                }
            }
            // A null label contributes an empty text, so it is counted under its suffix alone.
            String token2 = ((labels[i] == null) ? "" : labels[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(drift, 7) - index ^ signal) & 0x1F);
            map.put(token2, map.getOrDefault(token2, 0) + 1);
        }
        return map;
    }

    /**
     * Produces one byte per input byte (at most 32) through a state machine keyed by salt and
     * seed. The salt parameter hides the field of the same name.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // Different salt values start the state differently, so the same data gives different
        // output.
        int guide = salt ^ seed;
        int hand = Integer.bitCount(guide) ^ 0x3B53D507;
        int step = 995349767;
        // Null data gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte item = data[i];
            int shake = step * hand;
            guide -= ((seed | guide) ^ guide & 0x92) + shake;
            // The product's low two bits pick one of the four numbered cases.
            switch (guide * step & 3) {
            case 0:
                hand ^= step << (step & 31);
                break;
            case 1:
                step ^= shake ^ guide + guide;
                break;
            case 2:
                step ^= (guide | hand) ^ guide & 0x84;
                break;
            case 3:
                // guide - guide is 0, so this xors step with 2 * guide.
                step ^= guide + guide ^ guide - guide;
                break;
            default:
                step += (Integer.reverse(guide) ^ step) + (step ^ hand);
                break;
            }
            // Exact equality between a rotation and step is needed for the first branch; otherwise
            // hand is rebuilt from seed and step.
            if (Integer.rotateLeft(guide, seed & 31) == step) {
                step ^= Integer.rotateRight(hand, step & 31);
                guide ^= Integer.reverse(hand) ^ hand;
            } else {
                hand = seed * step - (hand ^ step);
            }
            // The byte is sign-extended to int before reverseBytes: item 1 becomes 0x01000000,
            // while item -1 stays 0xFFFFFFFF.
            hand ^= Integer.rotateRight(guide, hand & 31) ^ (Integer.reverseBytes(item) ^ step);
            int mix = step ^ item * hand + (Integer.lowestOneBit(guide) ^ guide);
            step = mix ^ (hand << (guide & 31)) + (mix + guide);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(step, 22) ^ guide ^ hand);
        }
        return out;
    }

    /**
     * Maps up to the first 64 characters, read from last to first, to characters from ' ' (32) to
     * '_' (95). The output has the same length as the part that was read.
     */
    public String mixString(String input) {
        int heat = seed;
        Integer.reverseBytes(heat);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int breath = 995350228;

        for (int i = 0; i < n; i++) {
            char unit = text.charAt((n - 1) - i);
            // & binds before ^ and (breath | breath) is breath, so the test compares breath with
            // the bits of 0x37D cleared against 29, as a signed value.
            if (((breath | breath) ^ breath & 0x37D) >= 29) {
                breath = ((breath | heat) ^ breath & 0x1A) + Integer.rotateRight(breath, heat & 31);
            } else {
                breath = (heat ^ unit);
            }
            heat ^= heat - breath + (breath ^ heat);
            int blend = unit * heat ^ (heat + breath) * 609;
            // & 63 gives 0..63, and adding 32 shifts that into printable ASCII, 32..95.
            int slot = ((heat ^ Integer.rotateLeft(breath, 31) - blend) & 63) + 32;
            sb.append((char) slot);
        }
        return sb.toString();
    }

    /**
     * Returns one int per input value (at most 32). The state words spring, wheel and engine carry
     * from each element into the next.
     */
    public int[] mixInts(int[] values) {
        int spring = seed;
        int wheel = 995350597;
        int engine = Integer.bitCount(spring) ^ 0x3B53D845;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] dest = new int[n];

        for (int i = 0; i < n; i++) {
            int amount = values[i];
            Integer.highestOneBit(engine);
            for (int keep = 0; keep < 3; keep++) {
                // When seed & 31 is 0 the rotation is the identity, so each xor clears spring to
                // 0.
                spring ^= Integer.rotateLeft(spring, seed & 31);
            }
            // turn is 0..3; the values 2 and 3 both take the last branch.
            int turn = (wheel ^ engine) & 3;
            if (turn == 0) {
                engine = engine & 0xBB ^ (engine | amount);
                engine += (spring + amount) * 923;
            } else if (turn == 1) {
                spring = (wheel | engine) ^ wheel & 0x1C8;
            } else {
                engine += (seed + wheel) * 183;
            }
            spring ^= (spring << (wheel & 31)) - (wheel - seed);
            int fold = engine - amount + (engine ^ Integer.highestOneBit(wheel));
            engine = fold * fold - ((amount | fold) ^ fold & 0x2A2);
            // wheel becomes 2 * wheel + seed, which does not depend on the input values.
            wheel += seed + wheel;
            // + binds before ^, so the rotated wheel plus engine is xored with spring.
            dest[i] = Integer.rotateLeft(wheel, 12) + engine ^ spring;
        }
        return dest;
    }

    /**
     * Returns one int per input value (at most 32), with gravity, wave and bearing carried across
     * elements.
     */
    public int[] transformInts(int[] values) {
        int wave = seed;
        int bearing = Integer.reverse(wave) ^ 0x3B53D673;
        int gravity = 995350131;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int load = values[i];
            // This is (gravity | wave) ^ (wave & 0x29D).
            gravity = (gravity | wave) ^ wave & 0x29D;
            int breath = (bearing ^ (seed + gravity) * 369) * load + (wave + wave) * 225;
            // The body runs twice, and each pass feeds the previous gravity back in.
            for (int beat = 0; beat < 2; beat++) {
                gravity = gravity - ((breath | wave) ^ breath & 0x24B ^ ((seed | gravity) ^ gravity & 0x29E))
                        + (Integer.lowestOneBit(breath) ^ wave);
            }
            wave -= (breath ^ load) + ((breath | breath) ^ breath & 0x3A9);
            bearing = breath ^ load + gravity;
            // The rotation is added to bearing before xoring with wave.
            out[i] = Integer.rotateLeft(gravity, 15) + bearing ^ wave;
        }
        return out;
    }

    /**
     * Folds a grid of up to 16 by 16 cells into one long, with the same row rules as foldRows:
     * null rows are skipped and each row uses its own length.
     */
    public long foldGrid(int[][] grid) {
        int beat = seed;
        int oofA = 0x3B53D642 ^ Integer.reverse(beat);
        int oofB = 995350082;
        int n = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            // A null row is skipped and leaves beat, oofA and oofB unchanged.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int step = grid[i][j];
                int chant = oofB ^ ((beat | step) ^ beat & 0x344);
                int fan = beat - (oofA * chant ^ ((chant | beat) ^ chant & 0x2D9));
                for (int fanLoops = 3; fanLoops >= 0; fanLoops--) {
                    // Runs for fanLoops = 3, 2, 1, 0; the masked value of chant is compared, as a
                    // signed value, with the counter.
                    if (((chant | fanLoops) ^ chant & 0x3A7) <= fanLoops) {
                        chant ^= seed * chant;
                    } else {
                        fan -= chant - chant;
                    }
                }
                // The cell value sets the shift applied to chant, step & 31, and also enters
                // through the product with 379.
                oofB = chant - ((oofA + step) * 379 + (chant >> (step & 31)));
                beat = fan - (oofB * fan + step * fan);
            }
        }
        // The high word mixes the three state words; the low word is oofB, read as unsigned.
        return ((long) (Integer.rotateLeft(oofB, 21) ^ beat ^ oofA) << 32) ^ (oofB & 0xFFFF_FFFFL);
    }

    /**
     * Mixes two ints and seed into one int; swapping left and right changes the result only
     * through the term that uses left on its own.
     */
    public int combine(int left, int right) {
        int coal = right ^ left ^ seed;
        // + binds before <<, so the whole sum on these lines is shifted left by coal & 31.
        int heat = (Integer.reverseBytes(coal) ^ 0x3B53D864)
                + ((left | 0x3B53D864) ^ 0x64 ^ (coal + coal) * 371)
                << (coal & 31);
        int ramp;
        // This branch is taken only when coal xored with its bit reversal equals exactly 10.
        if ((Integer.reverse(coal) ^ coal) == 10) {
            ramp = coal + ((seed ^ heat) + Integer.rotateRight(heat, heat & 31));
            heat ^= seed ^ ramp;
        } else {
            ramp = coal ^ (coal + coal) * 977;
        }
        // >>> 4 is an unsigned shift, so the added term is always non-negative, 0 to 2^28 - 1.
        int twist = 995350628 + (ramp >>> 4);
        int shift = ramp & 31;
        int rotated = Integer.rotateRight(twist, shift);
        // This is (ramp - (rotateLeft ^ rotated)) ^ (rotateLeft(twist, 7) - heat).
        return ramp - (Integer.rotateLeft(twist, shift) ^ rotated) ^ Integer.rotateLeft(twist, 7) - heat;
    }

    /**
     * Mixes one int: it first passes v through HashMixer2.scrambleIntThird, then folds the result
     * with seed and fixed constants.
     */
    public int mixValue(int v) {
        // A new HashMixer2 is created on every call.
        int seedInt = new HashMixer2().scrambleIntThird(v) ^ seed;
        int start = 995350376;
        int spark = Integer.reverse(seedInt) ^ 0x3B53D768;
        int crown = seedInt + (seed ^ 0x3B53D768);
        int twist = crown - spark ^ crown >> (spark & 31);
        int heat = twist ^ twist * 995350376 - (crown ^ 0x3B53D768);
        int look = Integer.rotateRight(crown, 8);
        int glow = look ^ (Integer.rotateLeft(995350376, seed & 31) ^ (heat + look) * 325);
        int total = heat + (heat + 995350376);
        // Four rounds, with round = 3, 2, 1, 0. In the else branch, round = 0 reduces start to
        // start << (seed & 31).
        for (int round = 3; round >= 0; round--) {
            if (start << (seed & 31) < glow) {
                start -= (total + glow) * 31;
            } else {
                start = start * round + (start << (seed & 31));
            }
        }
        // + binds before ^, so this is glow ^ (2 * glow) ^ (rotateLeft(start, 13) + total).
        return glow ^ glow + glow ^ Integer.rotateLeft(start, 13) + total;
    }

    /**
     * Returns up to 64 longs, with n clamped to 0..64 as in sequenceLongs. The low 32 bits of
     * every row are the same constant; only the high word changes from row to row.
     */
    public List<Long> buildLongs(int n) {
        int gate = seed ^ n;
        int pulse = Integer.reverse(gate) ^ 0x3B53D817;
        List<Long> rows = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, n));

        for (int i = 0; i < loops; i++) {
            int[] taps = new int[2];
            int valve = 995350551 * gate - (gate + pulse);
            // Counts up to the constant itself on the last row; for example, with loops = 3 the
            // values are c - 2, c - 1, c.
            taps[0] = 995350551 - (loops - 1 - i);
            taps[1] = seed * valve;
            for (int t = 0; t < 2; t++) {
                pulse += Integer.rotateRight(995350551, valve & 31) + (taps[t] ^ valve);
            }
            // This is reverseBytes((2 * valve) ^ valve) ^ pulse.
            gate = Integer.reverseBytes(valve + valve ^ valve) ^ pulse;
            // The high word mixes pulse and gate; the low word is fixed for all rows.
            rows.add(((long) (Integer.rotateLeft(995350551, 29) + pulse ^ gate) << 32)
                    ^ (995350551 & 0xFFFF_FFFFL));
        }
        return rows;
    }

    /**
     * Scales each value (at most 32) by a factor from 1 to 128, divided by |beacon| + 1. Both of
     * these are positive, so each output keeps the sign of its input; 0 stays 0 and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int ember = seed;
        int beacon = 0x3B53D55E ^ Integer.reverse(ember);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int spin = 995349854;

        for (int i = 0; i < n; i++) {
            double knob = data[i];
            // The cast keeps only the low 32 bits of the double's IEEE-754 bit pattern.
            int pivot = (int) Double.doubleToLongBits(knob);
            ember ^= (spin | beacon) ^ spin & 0x32E;
            for (int deep = 0; deep < 3; deep++) {
                ember ^= spin << (seed & 31);
                beacon += (seed + spin) * 387;
            }
            int shift = ember & 31;
            Integer.rotateLeft(ember, shift);
            Integer.rotateRight(beacon, beacon & 31);
            Integer.reverse(beacon);
            for (int deep = 0; deep < 3; deep++) {}
            spin = Integer.rotateLeft(beacon, shift) + ((pivot | beacon) ^ beacon & 0x2A7);
            // beacon is widened to double before Math.abs, so even Integer.MIN_VALUE gives a
            // positive divisor, and the divisor is always at least 1.
            out[i] = knob * (((Integer.rotateLeft(spin, 16) ^ ember ^ beacon) & 127) + 1.0)
                    / (Math.abs((double) beacon) + 1.0);
        }
        return out;
    }

    /**
     * Folds a grid of up to 16 by 16 cells into one long; null rows are skipped and each row uses
     * its own length.
     */
    public long foldTable(int[][] table) {
        int root = seed;
        int pulse = Integer.reverseBytes(root) ^ 0x3B53D5C4;
        int spark = 995349956;
        int n = table == null ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = table[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int cap = table[i][j];
                root += spark & 0x1AA ^ (spark | cap);
                int turn = Integer.rotateLeft(pulse, pulse & 31);
                // Three rounds in which root and pulse update each other.
                for (int burst = 0; burst < 3; burst++) {
                    root -= (Integer.reverseBytes(pulse) ^ root) + (pulse - root);
                    pulse ^= (turn | root) ^ turn & 0x254 ^ turn + turn;
                }
                // pulse is rebuilt from turn and the cell here, so its changes during the burst
                // loop matter only through what they did to root.
                pulse = turn + cap;
                int product = root * pulse;
                int shift = root & 31;
                spark = turn - product + Integer.rotateLeft(pulse, shift);
                Integer.rotateLeft(root, shift);
                // shift and product do not change inside this loop, so it adds the same term to
                // spark four times.
                for (int k = 0; k < 4; k++) {
                    spark += Integer.rotateLeft(root, shift) ^ product;
                }
            }
        }
        // The high word combines spark, pulse and root; the low word is spark, read as unsigned.
        return ((long) (Integer.rotateLeft(spark, 25) + pulse ^ root) << 32) ^ (spark & 0xFFFF_FFFFL);
    }

    /**
     * Returns running totals of packed longs, one per input element (at most 32); a null array
     * gives an empty result.
     */
    public long[] prefixLongs(int[] arrows) {
        int energy = seed;
        Integer.bitCount(energy);
        int n = arrows == null ? 0 : Math.min(arrows.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        // out[i] is the total after i + 1 additions; the long sum wraps on overflow.
        for (int i = 0; i < n; i++) {
            int pulse = arrows[i];
            int base = seed;
            int glow = ((energy ^ energy * 995349688) + base) * 807;
            energy = base * 995349688;
            // << binds before ^, so the constant is shifted by glow & 31 and then xored with 0x3B.
            // The low word added each time is the constant read as unsigned.
            sum += ((long) (glow ^ (995349688 << (glow & 31) ^ 0x3B)
                    ^ (Integer.rotateLeft(995349688, 31) ^ energy)) << 32)
                    ^ (995349688 & 0xFFFF_FFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (at most 32), with state keyed by key and seed and carried
     * from each byte to the next.
     */
    public byte[] cipherBytes(byte[] input, int key) {
        int wave = key ^ seed;
        int spark = Integer.bitCount(wave) ^ 0x3B53D57C;
        int mark = 995349884;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte letter = input[i];
            // Arithmetic shift of mark by its own low five bits.
            int orbit = mark >> (mark & 31);
            int shift = orbit & 31;
            int drift = wave ^ Integer.rotateLeft(orbit, shift) - (Integer.reverse(seed) ^ orbit);
            // The low two bits of the rotated spark pick one of four ways to rebuild wave.
            int roll = Integer.rotateRight(spark, shift) & 3;
            if (roll == 0) {
                wave = drift + (seed + orbit) * 863;
            } else if (roll == 1) {
                wave = drift - drift * spark;
            } else if (roll == 2) {
                wave = drift + seed * orbit;
            } else {
                wave = drift + (Integer.bitCount(orbit) ^ orbit ^ (spark ^ spark));
            }
            // letter & 31 gives 0..31 even for negative bytes, so the shift amount is always
            // valid.
            mark = orbit - (orbit << (letter & 31));
            // letter is sign-extended, so the byte 0xFF adds -1 here, not 255.
            spark = (spark + letter) * 891 + (seed + wave) * 107;
            // Only the low 8 bits of the mix are kept.
            out[i] = (byte) (Integer.rotateLeft(mark, 3) ^ wave ^ spark);
        }
        return out;
    }

    /**
     * Returns running xors of packed longs, one per input element (at most 32).
     */
    public long[] hashLongs(int[] data) {
        int shard = seed;
        int comet = 0x3B53D630 ^ Integer.bitCount(shard);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int beat = data[i];
            // This is ((comet - beat) ^ 0x3B53D430) + (shard >>> (beat & 31)).
            comet = (comet - beat ^ 0x3B53D430) + (shard >>> (beat & 31));
            for (int arc = 0; arc < 4; arc++) {
                shard ^= Integer.rotateRight(shard, shard & 31) + (comet ^ beat);
                comet ^= (comet >> (shard & 31)) - ((comet | shard) ^ comet & 0x174);
            }
            shard += beat ^ shard;
            // The low word is constant, so xoring it in on each step makes the low 32 bits of out
            // alternate: the constant at even indices and 0 at odd indices.
            sum ^= ((long) (Integer.rotateLeft(995350064, 22) ^ shard ^ comet) << 32)
                    ^ (995350064 & 0xFFFF_FFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Like mixString: up to the first 64 characters are read from last to first and mapped to
     * characters 32..95.
     */
    public String scrambleText(String text) {
        int spin = seed;
        int spark = Integer.reverse(spin) ^ 0x3B53D55F;
        int shift = 995349855;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n is computed before the loop, so strings longer than 64 characters contribute only
            // their first 64.
            char ch = input.charAt((n - 1) - i);
            // Simplifies to spark = ch - (spark ^ spin).
            spark -= spark - ch + (spark ^ spin);
            int low = ch & 31;
            // The char is zero-extended before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            int twist = (spark >> low) + (spin ^ Integer.reverseBytes(ch));
            shift -= Integer.rotateRight(spark, shift & 31) + (twist << (twist & 31));
            spin = twist - (spark + ch ^ (Integer.reverse(ch) ^ twist));
            // The three derived words are fed into spin in order; each one multiplies by 671 after
            // adding spark.
            int[] seeds = new int[] {
                    (spark | shift) ^ spark & 0x33F,
                    (seed + shift) * 897,
                    Integer.rotateRight(shift, low)
            };
            for (int t = 0; t < seeds.length; t++) {
                int vex = seeds[t];
                spin ^= (vex + spark) * 671;
            }
            // The mask and the offset keep the output character in 32..95.
            int slot = ((Integer.rotateLeft(shift, 20) + spark ^ spin) & 63) + 32;
            sb.append((char) slot);
        }
        return sb.toString();
    }

    /**
     * Returns the last index, among at most 32, at which the derived value equals probe, or -1;
     * null data gives -1.
     */
    public int lastMatch(int[] data, int probe) {
        int ring = seed ^ probe;
        int knot = Integer.reverseBytes(ring) ^ 0x3B53D524;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int twist = ring ^ ring - 995349796;
            if (twist + 995349796 > twist) {
                Integer.lowestOneBit(995349796);
            }
            Integer.highestOneBit(value);
            ring = knot - 995349796 - (knot - knot);
            // A later hit overwrites best, so the highest matching index is returned.
            if ((Integer.rotateLeft(995349796, 9) - knot ^ ring) == probe) best = i;
        }
        return best;
    }

    /**
     * Combines a gcd of two positive longs built from the inputs with an int mix of left, right
     * and seed.
     */
    public long pairHash(int left, int right) {
        int glow = left ^ right ^ seed;
        int drift = Integer.reverse(glow) ^ 0x3B53D688;
        int span = glow - (drift << (glow & 31));
        // The negative literal and the reversed bits of left set the starting amber.
        int amber = -1308916840 - (0x3B53D688 ^ Integer.reverse(left));
        int fold = drift - (amber * drift - (span - span));
        // The body runs twice, and Integer.bitCount(steps) is 1 both times, since 2 and 1 each
        // have one set bit.
        int steps = 2;
        do {
            int square = span * span;
            int mixed = amber ^ Integer.reverse(span) ^ square;
            amber = mixed + (square + (Integer.bitCount(steps) ^ mixed));
        } while (--steps > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes
        // both f1 and f2 at least 1.
        long f1 = Math.abs((long) left) + (span & 0xFF) + 1L;
        long f2 = Math.abs((long) right) + (amber & 0xFF) + 1L;
        // Euclid's algorithm: for example, f1 = 5 and f2 = 10 gives tmp = 5, then f1 = 10, f2 = 5,
        // then tmp = 0, leaving f1 = 5.
        while (f2 != 0L) {
            long tmp = f1 % f2;
            f1 = f2;
            f2 = tmp;
        }
        // The int expression is sign-extended to long before it is xored with the gcd, so a
        // negative mix sets the high 32 bits.
        return f1 ^ (span ^ Integer.rotateLeft(amber, 19) ^ fold);
    }

    /**
     * Mixes one int with seed using a branch chosen by the low bits of atom shifted by trail & 31.
     */
    public int spread(int x) {
        int atom = x ^ seed;
        int halo = 0x3B53D70D ^ Integer.bitCount(atom);
        int spike = 995350285;
        int trail = seed;
        // Once trail & 31 is 2 or more, the shifted value's low two bits are zero, so case 0 is
        // taken.
        switch (atom << (trail & 31) & 3) {
        case 0:
            halo ^= trail ^ 0x3B53D70D;
            break;
        case 1:
            halo -= -1959992822;
            break;
        case 2:
            atom += (halo + trail) * 273 - (trail + halo) * 613;
            break;
        default:
            halo ^= Integer.rotateLeft(995350285, halo & 31) + (seed + 995350285) * 879;
            break;
        }
        // halo ^ halo is 0, so this is reverseBytes((halo + 995350285) * 939) ^ atom.
        int twist = Integer.reverseBytes((halo ^ halo) + (halo + 995350285) * 939) ^ atom;
        int fold = atom - (((atom | twist) ^ atom & 0x111) + (twist ^ atom));
        int sum = twist + (twist * fold + (x ^ fold));
        // Runs exactly once.
        for (int i = 0; i < 1; i++) {
            spike += fold + spike + (spike + sum);
            sum ^= (sum >>> (sum & 31)) - seed * fold;
        }
        // This is (spike - fold) ^ ((seed + sum) * 313) ^ fold ^ (rotateLeft(spike, 4) + sum).
        return spike - fold ^ (seed + sum) * 313 ^ fold ^ Integer.rotateLeft(spike, 4) + sum;
    }

    /**
     * Mixes one int through rotations and multiplications keyed by seed.
     */
    public int tweak(int x) {
        int cue = seed ^ x;
        int rope = Integer.reverseBytes(cue) ^ 0x3B53D842;

        // rope does not change inside the loop, so each pass xors the same value into cue; three
        // passes equal a single xor.
        for (int i = 0; i < 3; i++) {
            int shift = rope & 31;
            cue = cue ^ (Integer.rotateRight(995350594, shift) ^ (rope + 995350594) * 155)
                    ^ Integer.rotateLeft(995350594, shift);
        }

        int meter = cue ^ rope * rope;
        int beat = meter + (Integer.rotateLeft(meter, meter & 31) + ((seed | rope) ^ rope & 0x2E5));
        int spread = x * 995350594 - (995350594 + beat) * 217;
        int lift = rope + ((Integer.highestOneBit(spread) ^ beat) + spread * rope);

        int loop = 2;
        int curve;
        // The body runs twice, with loop equal to 2 and then 1; curve keeps the value from the
        // last pass.
        do {
            int mirror = Integer.reverse(beat) ^ beat;
            curve = mirror - (lift + seed) * 441;
            beat += curve - loop + (beat + seed);
        } while (--loop > 0);

        // + binds before ^, so the left sum is xored with beat plus the product term.
        return Integer.rotateLeft(curve, 28) + lift
                ^ beat + ((seed + beat) * 925 - (curve ^ curve));
    }

    /**
     * Mixes left and right with seed; left is also used on its own in the final rotation.
     */
    public int mixPair(int left, int right) {
        int knob = right ^ left ^ seed;
        int ramp = 0x3B53D68F ^ Integer.bitCount(knob);

        int loops = 2;
        // Two passes, each feeding the new ramp into the next.
        do {
            int sum = ramp + knob;
            // This is (ramp + (sum ^ 995350159 * seed)) ^ (995350159 + knob).
            ramp = ramp + (sum ^ 995350159 * seed) ^ 995350159 + knob;
        } while (--loops > 0);

        int pad = (knob | ramp) ^ ramp & 0x17B;
        int accent = ramp + (pad ^ ramp);
        int tail = 995350159 - ((pad + accent) * 213 - (accent ^ seed));

        // The rotation applies to left ^ tail ^ (tail + pad); accent is then added and pad xored
        // in.
        return Integer.rotateLeft(left ^ tail ^ tail + pad, 29) + accent ^ pad;
    }

    /**
     * Like scaleDoubles: each value is multiplied by a factor from 1 to 128 and divided by
     * |weight| + 1, so every output keeps its input's sign. bonus carries state from one element
     * to the next.
     */
    public double[] weightDoubles(double[] data) {
        int ember = seed;
        Integer.reverseBytes(ember);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int bonus = 995350099;

        for (int i = 0; i < n; i++) {
            double orbit = data[i];
            // Keeps the low 32 bits of the double's bit pattern as an int.
            int pulse = (int) Double.doubleToLongBits(orbit);
            int beacon = ember - pulse;
            int wobble;
            // The masked value is 0..3 and picks one of the four numbered cases.
            switch ((Integer.bitCount(beacon) ^ beacon) & 3) {
            case 0:
                wobble = ((seed | bonus) ^ bonus & 0x1A5) + (beacon << (bonus & 31));
                break;
            case 1:
                wobble = beacon + bonus;
                break;
            case 2:
                bonus += (seed + beacon) * 929 - Integer.rotateRight(bonus, bonus & 31);
                wobble = beacon;
                break;
            case 3:
                wobble = (bonus ^ beacon) - (beacon + ember) * 435;
                break;
            default:
                bonus += bonus * pulse;
                wobble = beacon;
                break;
            }
            Integer.rotateRight(wobble, seed & 31);
            Integer.rotateLeft(bonus, seed & 31);
            for (int k = 0; k < 4; k++) {
                wobble ^= Integer.reverse(bonus) ^ bonus;
            }
            int echo = wobble ^ (Integer.lowestOneBit(wobble) ^ bonus);
            int shifted = bonus ^ seed;
            // The raw bits of the double enter through echo * pulse, which wraps as int.
            int weight = ((shifted | ember) ^ shifted & 0x305) + echo * pulse;
            bonus = shifted ^ beacon - (weight + shifted) * 33;
            // The divisor is at least 1 because weight is widened to double before Math.abs.
            out[i] = orbit * (((Integer.rotateLeft(bonus, 22) ^ ember ^ weight) & 127) + 1.0)
                    / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new map keyed by prefix, then the original key, then a hex suffix derived from
     * state carried across entries; values pass through String.valueOf. A null source gives an
     * empty map.
     */
    public Map<String, String> hashKeys(Map<String, String> source, String prefix) {
        int shard = seed;
        int vigil = 0x3B53D5BA ^ Integer.bitCount(shard);
        int drift = 995349946;
        Map<String, String> table = new LinkedHashMap<>();
        // A null prefix is not checked when source is null, because the method returns first.
        if (source == null) return table;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            vigil -= vigil * hash - (shard - vigil);
            drift = shard - drift;
            int cue = seed + shard + (shard ^ Integer.reverse(vigil));
            for (int loop = 4; loop > 0; loop--) {
                int look;
                // vigil is reset only when this exact product match occurs.
                if ((seed + drift) * 451 == vigil) {
                    vigil = (drift | drift) ^ drift & 0x194;
                    look = Integer.highestOneBit(cue) ^ cue;
                } else {
                    // The rotation distance is the loop counter, 4 down to 1.
                    look = Integer.rotateLeft(drift, loop & 31);
                }
                vigil += look;
            }
            // Each pass mixes the key's hash into drift again.
            for (int i = 0; i < 4; i++) {
                int step = drift + (cue ^ hash);
                drift = step ^ ((seed | step) ^ step & 0x1A8) - (step ^ vigil);
            }
            shard = vigil ^ vigil;
            // Keys that collide after the suffix is added overwrite earlier entries, and the
            // insertion order of the first such key is kept.
            table.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(drift, 3) + vigil ^ shard),
                    String.valueOf(e.getValue()));
        }
        return table;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns the packing of the
     * starting state.
     */
    public long foldLongs(long[] values) {
        int boost = seed;
        int knock = Integer.reverseBytes(boost) ^ 0x3B53D7FD;
        int pound = 995350525;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long freq = values[i];
            // xors the high half into the low half, so 0x0000000100000002 folds to 3.
            int folded = (int) (freq ^ freq >>> 32);
            int[] taps = new int[4];
            pound = knock * boost;
            boost += (boost ^ pound) - pound * pound;
            taps[0] = knock ^ boost;
            taps[1] = (knock + knock) * 479;
            taps[2] = (pound + boost) * 939;
            taps[3] = pound ^ knock;
            for (int t = 0; t < 4; t++) {
                pound += taps[t] + boost + (Integer.reverseBytes(knock) ^ boost);
            }
            // The low two bits of seed ^ boost pick one of four updates.
            int roll = (seed ^ boost) & 3;
            if (roll == 0) {
                pound += knock ^ pound;
            } else if (roll == 1) {
                knock -= Integer.rotateLeft(boost, boost & 31);
            } else if (roll == 2) {
                boost += (pound ^ folded) - (knock ^ pound);
            } else {
                boost -= pound - boost;
            }
            int fade = knock ^ (folded + boost) * 981 - (pound - knock) ^ Integer.reverseBytes(pound);
            knock = fade ^ fade * fade;
        }
        // The high word combines pound, knock and boost; the low word is pound, read as unsigned.
        return ((long) (Integer.rotateLeft(pound, 18) + knock ^ boost) << 32)
                ^ (pound & 0xFFFF_FFFFL);
    }

    /**
     * Mixes one int through a branch chosen by the low bits of a product, then two accumulation
     * rounds.
     */
    public int shiftInt(int x) {
        int load = seed ^ x;
        int spin = Integer.reverse(load) ^ 0x3B53D523;
        int shift = 995349795;
        int base = seed;
        // The product's low two bits are 0..3 and select one of the numbered cases.
        switch ((spin + base) * 651 & 3) {
        case 0:
            spin += (spin + load) * 641 ^ (995349795 + x) * 553;
            break;
        case 1:
            load ^= base ^ spin;
            break;
        case 2:
            shift = 0x3B53D523 ^ (995349795 * spin + (load ^ x));
            break;
        case 3:
            shift = 995349795 + spin * load;
            break;
        default:
            shift = 0x3B53D523 ^ ((spin << 3) + (load + load) * 853);
            break;
        }
        int fold = load ^ spin - load;
        int twist = spin ^ Integer.rotateRight(shift, spin & 31) - (spin + fold);
        // The arithmetic shift amount is x & 31.
        int acc = (shift >> (x & 31)) + (twist - seed);
        for (int i = 0; i < 2; i++) {
            int step;
            // When the test holds, acc is reset to fold - seed before step is added, so the
            // earlier acc is discarded.
            if ((twist + acc) * 509 != twist) {
                acc = fold - seed;
                step = twist - x;
            } else {
                step = (twist + fold) * 193 ^ (acc ^ acc);
            }
            acc += step;
        }
        // Rotates acc and xors in fold and twist.
        return Integer.rotateLeft(acc, 13) ^ fold ^ twist;
    }

    /**
     * Splits up to the first 64 characters into consecutive chunks, in order, so joining them
     * gives back those characters. A chunk ends after a character whenever the low three bits of
     * the state are zero. The characters themselves never enter the state, so the cut points
     * depend only on seed and position.
     */
    public List<String> splitChunks(String text) {
        int glow = seed;
        int band = 0x3B53D6BC ^ Integer.bitCount(glow);
        String input = text == null ? "" : text;
        // Null or empty text gives an empty list.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char glyph = input.charAt(i);
            int lift = Integer.bitCount(band) ^ band;
            int stamp = 2;
            do {
                // The signed comparison decides whether glow grows by band or shrinks by a shifted
                // lift.
                if (seed * band <= band) {
                    glow += band;
                } else {
                    glow -= lift >> (stamp & 31);
                }
            } while (--stamp > 0);
            for (int k = 0; k < 2; k++) {
                lift += Integer.rotateRight(band, seed & 31);
            }
            sb.append(glyph);
            // The test uses the low three bits, so on average about one character in eight ends a
            // chunk.
            if (((Integer.rotateLeft(lift, 30) ^ glow ^ band) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail; because of this check, the list never contains an empty
        // string.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }
}
